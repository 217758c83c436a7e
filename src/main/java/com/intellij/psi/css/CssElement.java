package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

/**
 * Base of the CSS PSI elements.
 */
public interface CssElement extends PsiElement {
}
