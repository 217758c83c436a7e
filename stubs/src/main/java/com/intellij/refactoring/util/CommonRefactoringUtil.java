// Stand-in for the host IDE platform's refactoring helpers.
package com.intellij.refactoring.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class CommonRefactoringUtil {
    /** Shows the refactoring's error: on the console. */
    public static void showErrorHint(Project project, Editor editor, String message, String title, String helpId) {
        System.out.println(title + ": " + message);
    }

    /** Whether the element may be written; the stand-in's files are changed in memory, so always. */
    public static boolean checkReadOnlyStatus(Project project, PsiElement element) {
        return true;
    }
}
