// Stand-in for the host IDE platform's undoable change to files: here it just runs the change.
package com.intellij.openapi.command;

import com.intellij.openapi.application.BaseActionRunnable;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class WriteCommandAction<T> extends BaseActionRunnable<T> {
    protected WriteCommandAction(Project project, PsiFile... files) {
    }
}
