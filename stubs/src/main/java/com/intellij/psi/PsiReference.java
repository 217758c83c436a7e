// Stand-in for the host IDE platform's reference from one element to another.
package com.intellij.psi;

public interface PsiReference {
    PsiReference[] EMPTY_ARRAY = new PsiReference[0];

    PsiElement getElement();

    PsiElement resolve();
}
