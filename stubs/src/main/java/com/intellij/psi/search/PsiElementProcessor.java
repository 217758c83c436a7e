// Stand-in for the host IDE platform's callback over elements; false stops the walk.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

public interface PsiElementProcessor<T extends PsiElement> {
    boolean execute(T element);
}
