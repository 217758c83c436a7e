/*
 * A url(...) term that exposes the element holding its value.
 */
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

/**
 * A url(...) term.
 */
public interface CssUri extends CssElement {
  PsiElement getValueElement();
}
