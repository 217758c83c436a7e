/*
 * Models an import rule. getUriElement locates the URI child, getUriString strips surrounding
 * quotes from its text, and resolve turns that URI element into the imported file relative to this
 * file. isScreen asks the medium list whether the import applies to screen media.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.resolve.impl.CssResolverImpl;
import com.intellij.psi.impl.source.PsiElementArrayConstructor;

import org.jetbrains.annotations.NotNull;

final class CssImportImpl extends CssElementImpl implements CssImport {
  final static PsiElementArrayConstructor<CssImport> ARRAY_CONSTRUCTOR = new PsiElementArrayConstructor<CssImport>() {

    public CssImport[] newPsiElementArray(final int length) {
      // Zero-length requests reuse the shared CssImport.EMPTY_ARRAY instead of allocating a new
      // array.
      return length == 0 ? CssImport.EMPTY_ARRAY : new CssImport[length];
    }
  };

  CssImportImpl() {
    super(CssElementTypes.CSS_IMPORT);
  }

  public String getUriString() {
    PsiElement uri = getUriElement();
    String text = uri.getText();

    // The length check keeps a lone quote character from reaching substring(1, 0); "'a.css'"
    // becomes a.css, while unquoted text is returned unchanged.
    if (text.length() > 1 && (text.charAt(0) == '"' || text.charAt(0) == '\'')) {
      text = text.substring(1, text.length() - 1);
    }
    return text;
  }

  public PsiElement getUriElement() {
    // Assumes the URI is the third child and throws ArrayIndexOutOfBoundsException if there are
    // fewer; a CssUriImpl wrapper is replaced by its value element, so callers get the value
    // rather than the wrapper.
    PsiElement uri = getChildren()[2];
    if (uri instanceof CssUriImpl) uri = ((CssUriImpl)uri).getValueElement();
    return uri;
  }

  private CssMediumListImpl getMediumList() {
    return (CssMediumListImpl)getChildOfType(CssMediumListImpl.class);
  }

  public boolean isScreen() {
    return getMediumList().isScreen();
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssImport(this);
    } else {
      visitor.visitElement(this);
    }
  }

  public PsiElement resolve() {
    return CssResolverImpl.resolveFile(getUriElement(), getContainingFile());
  }
}
