// Stand-in for the host IDE platform's factory of typed PSI arrays.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiElement;

public interface PsiElementArrayConstructor<T extends PsiElement> {
    PsiElementArrayConstructor<PsiElement> PSI_ELEMENT_ARRAY_CONSTRUCTOR = PsiElement[]::new;

    T[] newPsiElementArray(int length);
}
