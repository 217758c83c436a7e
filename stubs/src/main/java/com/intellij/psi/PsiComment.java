// Stand-in for the host IDE platform's comment element.
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
