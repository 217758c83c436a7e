// Stand-in for the host IDE platform's filter of elements.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

public interface ElementFilter {
    boolean isAcceptable(Object element, PsiElement context);

    boolean isClassAcceptable(Class hintClass);
}
