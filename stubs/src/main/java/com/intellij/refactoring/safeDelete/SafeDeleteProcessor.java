// Stand-in for the host IDE platform's safe delete: deletes the elements.
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class SafeDeleteProcessor {
    private final PsiElement[] myElements;

    private SafeDeleteProcessor(PsiElement[] elements) {
        myElements = elements;
    }

    public static SafeDeleteProcessor createInstance(Project project, Runnable prepareSuccessfulCallback, PsiElement[] elementsToDelete,
                                                     boolean isSearchInComments, boolean isSearchNonJava) {
        // Callback and search flags are ignored; the platform searches usages before deleting.
        return new SafeDeleteProcessor(elementsToDelete);
    }

    public void run() {
        for (PsiElement element : myElements) element.delete();
    }
}
