// Stand-in for the host IDE platform's found usage: an element.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
    private final PsiElement myElement;

    public UsageInfo(PsiElement element) {
        myElement = element;
    }

    /** The element, or null when it is no longer valid. */
    public PsiElement getElement() {
        return myElement != null && myElement.isValid() ? myElement : null;
    }
}
