// Stand-in for the host IDE platform's intention action that decides on the element at the caret.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class PsiElementBaseIntentionAction implements IntentionAction {
    public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

    /** Available when there is an element at the caret and the action is available on it. */
    @Override
    public final boolean isAvailable(Project project, Editor editor, PsiFile file) {
        PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
        return element != null && isAvailable(project, editor, element);
    }
}
