// Stand-in for the host IDE platform's position filter on the nearest leaf to the left, whitespace skipped.
package com.intellij.psi.filters.position;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.filters.ElementFilter;

public class LeftNeighbour implements ElementFilter {
    private final ElementFilter myFilter;

    public LeftNeighbour(ElementFilter filter) {
        myFilter = filter;
    }

    @Override
    public boolean isAcceptable(Object element, PsiElement context) {
        if (!(element instanceof PsiElement)) return false;
        PsiElement previous = prevLeaf((PsiElement) element);
        while (previous != null && previous.getNode().getElementType() == TokenType.WHITE_SPACE) previous = prevLeaf(previous);
        return previous != null && myFilter.isAcceptable(previous, context);
    }

    @Override
    public boolean isClassAcceptable(Class hintClass) {
        return true;
    }

    /** The last non-empty leaf before the element within its file, or null. */
    static PsiElement prevLeaf(PsiElement element) {
        PsiElement e = element;
        while (true) {
            while (e.getPrevSibling() == null) {
                e = e.getParent();
                if (e == null || e instanceof PsiFile) return null;
            }
            e = e.getPrevSibling();
            while (e.getLastChild() != null) e = e.getLastChild();
            if (e.getTextLength() > 0 && e.getFirstChild() == null) return e;
        }
    }
}
