/*
 * Base class for CSS PSI composite nodes. It offers a lazy cache hook tied to the containing
 * file's modification stamp: subclasses override initCache and call checkIfCached before reading
 * cached data. It also provides lookup helpers for typed children and for direct token children.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlToken;

class CssElementImpl extends CompositePsiElement implements CssElement {
  /**
   * -1 means the cache was never filled or was invalidated. The constructor and invalidateCache
   * store it.
   */
  private static final int INIT_STAMP_VALUE = -1;
  private long myModificationStamp;

  CssElementImpl(IElementType type) {
    super(type);
    // Starting invalidated makes the first checkIfCached run initCache.
    invalidateCache();
  }

  protected void invalidateCache() {
    myModificationStamp = INIT_STAMP_VALUE;
  }

  /**
   * The stamp is stored only after initCache returns, so if initCache throws, the next call tries
   * again.
   */
  protected void checkIfCached() {
    if (isModified()) {
      initCache();
      updateModificationStamp();
    }
  }

  protected void updateModificationStamp() {
    myModificationStamp = getContainingFile().getModificationStamp();
  }

  protected boolean isModified() {
    try {
      return myModificationStamp == INIT_STAMP_VALUE || myModificationStamp != getContainingFile().getModificationStamp();
    } catch (PsiInvalidElementAccessException e) { // some additional info about the invalid element
      String details;
      try {
        StringBuilder sb = new StringBuilder();
        sb.append("Invalid instance of: "  + getClass().getName() + "\n");
        final PsiElement parent = getParent();
        if (parent != null) {
          sb.append("Parent is: " + getParent() + "\n");
          sb.append("Parent text: " + getParent().getNode().getText() + "\n");
          sb.append("Parent is valid: "  + getParent().isValid() + "\n");
        }
        sb.append("Text: " + getNode().getText() + "\n");
        details = sb.toString();
      } catch (Exception ex) {
        throw e;
      }
      throw new PsiInvalidElementAccessException(this, details, e);
    }
  }

  /**
   * Does nothing by default; subclasses fill their cached fields here.
   */
  protected void initCache() {
  }

  final PsiElement getChildOfType(Class aClass) {
    return PsiTreeUtil.getChildOfType(this, aClass);
  }

  /**
   * Returns the first direct child XmlToken whose type is the one given, or null. Deeper
   * descendants are not searched.
   */
  final XmlToken getToken(IElementType tokenType) {
    XmlToken result = null;
    for(PsiElement element : getChildren()) {
      if (element instanceof XmlToken) {
        XmlToken token = (XmlToken)element;
        if (tokenType == token.getTokenType()) {
          result = token;
          break;
        }
      }
    }
    return result;
  }
}
