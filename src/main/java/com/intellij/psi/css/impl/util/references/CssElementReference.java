package com.intellij.psi.css.impl.util.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the references inside CSS that span their whole element, name it by its text and follow
 * no rename.
 */
abstract class CssElementReference implements CssReference {
  protected final PsiElement myElement;

  CssElementReference(PsiElement element) {
    myElement = element;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRangeInElement() {
    // The whole element, from 0 to its length; subclasses narrow it where the text has quotes or a
    // prefix.
    return new TextRange(0, myElement.getTextLength());
  }

  @NotNull
  public String getCanonicalText() {
    return myElement.getText();
  }

  /**
   * Renaming leaves the text as it is; null means no new element.
   */
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    return null;
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return null;
  }

  /**
   * This reference claims no element as its target, whichever element is asked about.
   */
  public boolean isReferenceTo(PsiElement element) {
    return false;
  }
}
