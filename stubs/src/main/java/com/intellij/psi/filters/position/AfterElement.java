// Stand-in for the host IDE platform's position filter: right after an element the inner filter accepts.
package com.intellij.psi.filters.position;

import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;

public class AfterElement implements ElementFilter {
    private final ElementFilter myFilter;

    public AfterElement(ElementFilter filter) {
        myFilter = filter;
    }

    /** The leaf that ends just where the element starts, whitespace included, is accepted. */
    @Override
    public boolean isAcceptable(Object element, PsiElement context) {
        if (!(element instanceof PsiElement)) return false;
        PsiElement previous = LeftNeighbour.prevLeaf((PsiElement) element);
        return previous != null && myFilter.isAcceptable(previous, context);
    }

    @Override
    public boolean isClassAcceptable(Class hintClass) {
        return true;
    }
}
