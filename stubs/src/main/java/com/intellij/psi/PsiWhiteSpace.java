// Stand-in for the host IDE platform's whitespace element.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
