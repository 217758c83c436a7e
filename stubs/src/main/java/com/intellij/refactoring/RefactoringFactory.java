// Stand-in for the host IDE platform's factory of refactorings.
package com.intellij.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class RefactoringFactory {
    private static final RefactoringFactory INSTANCE = new RefactoringFactory();

    /**
     * Ignores the project and shares one factory; the platform keeps one per project.
     */
    public static RefactoringFactory getInstance(Project project) {
        return INSTANCE;
    }

    public RenameRefactoring createRename(PsiElement element, String newName) {
        RenameRefactoring rename = new RenameRefactoring();
        rename.addElement(element, newName);
        return rename;
    }
}
