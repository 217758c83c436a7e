// Stand-in for the host IDE platform's filter of the element whose references are looked for: it
// hands the element itself to its filter.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

public class ScopeFilter implements ElementFilter {
    private final ElementFilter myFilter;

    public ScopeFilter(ElementFilter filter) {
        myFilter = filter;
    }

    @Override
    public boolean isAcceptable(Object element, PsiElement context) {
        return myFilter.isAcceptable(element, context);
    }

    @Override
    public boolean isClassAcceptable(Class hintClass) {
        return true;
    }
}
