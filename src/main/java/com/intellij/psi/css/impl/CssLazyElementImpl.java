/*
 * Base for lazily parsed CSS elements that cache derived data keyed on the containing file's
 * modification stamp. checkIfCached compares the stored stamp with the file's stamp and, when they
 * differ, reruns initCache and records the new stamp. invalidateCache forces the next check to
 * rebuild. Helper methods fetch children by token set, class or token type.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.impl.source.PsiElementArrayConstructor;
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlToken;

import java.lang.reflect.Array;

class CssLazyElementImpl extends LazyParseablePsiElement implements CssElement {
  /**
   * The value -1 marks a cache that has never been filled or has been invalidated.
   */
  private static final int INIT_STAMP_VALUE = -1;
  private long myModificationStamp;

  CssLazyElementImpl(IElementType type, CharSequence buffer) {
    super(type, buffer);
    // Starts invalid so that the first checkIfCached call always runs initCache.
    invalidateCache();
  }

  protected void invalidateCache() {
    myModificationStamp = INIT_STAMP_VALUE;
  }

  protected void checkIfCached() {
    // Example: with a stored stamp of -1 and a file stamp of 5, the cache is rebuilt and 5 is
    // stored; a second call with the file still at 5 skips the rebuild; after an edit moves the
    // file to 6, the cache is rebuilt again.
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
    } catch (PsiInvalidElementAccessException e) {

      // When the element is no longer valid, the rethrown exception carries the class name,
      // details of the parent and this node's text for diagnosis.
      String details;
      try {
        StringBuilder sb = new StringBuilder();

        sb.append("Invalid instance of: ").append(getClass().getName()).append("\n");
        PsiElement parent = getParent();
        if (parent != null) {
          sb.append("Parent is: ").append(getParent()).append("\n");
          sb.append("Parent text: ").append(getParent().getNode().getText()).append("\n");
          sb.append("Parent is valid: ").append(getParent().isValid()).append("\n");
        }
        sb.append("Text: ").append(getNode().getText()).append("\n");

        details = sb.toString();

      } catch (Exception ignored) {

        // If collecting the details itself fails, the original exception is rethrown unchanged.
        throw e;
      }
      throw new PsiInvalidElementAccessException(this, details, e);
    }
  }

  /**
   * Empty here, so checkIfCached only records the stamp unless a subclass overrides this method.
   */
  protected void initCache() {
  }

  final PsiElement[] getChildrenAsPsiElements(TokenSet filter, final Class aClass) {
    return getChildrenAsPsiElements(filter, new PsiElementArrayConstructor() {
      public PsiElement[] newPsiElementArray(final int length) {
        // aClass must be a PsiElement type, or the cast of the reflectively created array fails.
        return (PsiElement[])Array.newInstance(aClass, length);
      }
    });
  }

  final PsiElement getChildOfType(Class aClass) {
    return PsiTreeUtil.getChildOfType(this, aClass);
  }

  final XmlToken getToken(final IElementType tokenType) {
    // Returns the first direct child that is an XmlToken of the given type, or null if no child
    // matches.
    XmlToken result = null;
    final PsiElement[] children = getChildren();
    for (PsiElement child : children) {
      if (child instanceof XmlToken) {
        final XmlToken token = (XmlToken)child;
        if (tokenType == token.getTokenType()) {
          result = token;
          break;
        }
      }
    }
    return result;
  }

}
