// Stand-in for the host IDE platform's duplicated fragment: a run of sibling PSI elements.
package com.intellij.dupLocator.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.usageView.UsageInfo;

public class PsiFragment {
    private final PsiElement[] myElements;

    public PsiFragment(PsiElement[] elements) {
        myElements = elements;
    }

    public PsiElement[] getElements() {
        return myElements;
    }

    public PsiFile getFile() {
        return myElements.length == 0 ? null : myElements[0].getContainingFile();
    }

    /** All elements are still valid. */
    public boolean isValid() {
        for (PsiElement element : myElements) {
            if (!element.isValid()) return false;
        }
        return myElements.length > 0;
    }

    /** From the start of the first element to the end of the last. */
    public int getLength() {
        return myElements[myElements.length - 1].getTextRange().getEndOffset() - myElements[0].getTextRange().getStartOffset();
    }

    /** The usage at the fragment's first element, or null for an empty fragment. */
    public UsageInfo getUsageInfo() {
        return myElements.length == 0 ? null : new UsageInfo(myElements[0]);
    }
}
