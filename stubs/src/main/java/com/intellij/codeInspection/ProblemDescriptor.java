// Stand-in for the host IDE platform's problem an inspection found: where, what and its fixes.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class ProblemDescriptor {
    private final PsiElement myElement;
    private final TextRange myRangeInElement;
    private final String myDescription;
    private final ProblemHighlightType myHighlightType;
    private final LocalQuickFix[] myFixes;

    public ProblemDescriptor(PsiElement element, TextRange rangeInElement, String description,
                             ProblemHighlightType highlightType, LocalQuickFix[] fixes) {
        myElement = element;
        myRangeInElement = rangeInElement;
        myDescription = description;
        myHighlightType = highlightType;
        myFixes = fixes == null ? new LocalQuickFix[0] : fixes;
    }

    public PsiElement getPsiElement() {
        return myElement;
    }

    /** The problem's range in the file. */
    public TextRange getTextRange() {
        return myRangeInElement.shiftRight(myElement.getTextRange().getStartOffset());
    }

    public String getDescriptionTemplate() {
        return myDescription;
    }

    public ProblemHighlightType getHighlightType() {
        return myHighlightType;
    }

    public LocalQuickFix[] getFixes() {
        return myFixes;
    }
}
