// Stand-in for the host IDE platform's resolve result holding one element.
package com.intellij.psi;

public class PsiElementResolveResult implements ResolveResult {
    private final PsiElement myElement;

    public PsiElementResolveResult(PsiElement element) {
        myElement = element;
    }

    @Override
    public PsiElement getElement() {
        return myElement;
    }
}
