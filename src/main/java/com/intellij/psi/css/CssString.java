package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

/**
 * A quoted string.
 */
public interface CssString extends CssElement {
  /**
   * The text without its quotes.
   */
  String getValue();

  /**
   * The element holding the text, unlike getValue(), which gives a string.
   */
  PsiElement getValueElement();
}
