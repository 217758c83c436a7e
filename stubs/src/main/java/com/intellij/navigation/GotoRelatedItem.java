// Stand-in for the host IDE platform's item of the "go to related file" list.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

public class GotoRelatedItem {
    private final PsiElement myElement;

    public GotoRelatedItem(PsiElement element) {
        myElement = element;
    }

    public PsiElement getElement() {
        return myElement;
    }
}
