// Stand-in for the host IDE platform's filter that accepts what another filter refuses.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

public class NotFilter implements ElementFilter {
    private final ElementFilter myFilter;

    public NotFilter(ElementFilter filter) {
        myFilter = filter;
    }

    @Override
    public boolean isAcceptable(Object element, PsiElement context) {
        return !myFilter.isAcceptable(element, context);
    }

    @Override
    public boolean isClassAcceptable(Class hintClass) {
        return true;
    }
}
