// Stand-in for the host IDE platform's filter of tokens by their type.
package com.intellij.psi.filters.position;

import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlToken;

public class XmlTokenTypeFilter implements ElementFilter {
    private final IElementType myType;

    public XmlTokenTypeFilter(IElementType type) {
        myType = type;
    }

    /** A token of the type: an XmlToken, or any other leaf (a bad character) by its node's type. */
    @Override
    public boolean isAcceptable(Object element, PsiElement context) {
        if (element instanceof XmlToken) return ((XmlToken) element).getTokenType() == myType;
        return element instanceof PsiElement && ((PsiElement) element).getFirstChild() == null
                && ((PsiElement) element).getNode().getElementType() == myType;
    }

    @Override
    public boolean isClassAcceptable(Class hintClass) {
        return PsiElement.class.isAssignableFrom(hintClass);
    }
}
