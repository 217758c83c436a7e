// Stand-in for the host IDE platform's collector of the problems an inspection finds in a file.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
    private final boolean myOnTheFly;
    private final List<ProblemDescriptor> myResults = new ArrayList<>();

    /**
     * The file argument is dropped in this stub, while the platform's holder keeps it and gives it
     * back from getFile.
     */
    public ProblemsHolder(PsiFile file, boolean onTheFly) {
        myOnTheFly = onTheFly;
    }

    public void registerProblem(PsiElement element, String description, ProblemHighlightType highlightType, LocalQuickFix... fixes) {
        myResults.add(new ProblemDescriptor(element, new TextRange(0, element.getTextLength()), description, highlightType, fixes));
    }

    public void registerProblem(PsiElement element, String description, LocalQuickFix... fixes) {
        registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
    }

    /** A problem on the reference's text within its element. */
    public void registerProblem(PsiReference reference, String description, ProblemHighlightType highlightType) {
        myResults.add(new ProblemDescriptor(reference.getElement(), reference.getRangeInElement(), description, highlightType, null));
    }

    public boolean isOnTheFly() {
        return myOnTheFly;
    }

    public List<ProblemDescriptor> getResults() {
        return myResults;
    }
}
