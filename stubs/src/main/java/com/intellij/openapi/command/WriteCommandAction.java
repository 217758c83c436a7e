// Stand-in for the host IDE platform's undoable change to files: here it just runs the change.
package com.intellij.openapi.command;

import com.intellij.openapi.application.Result;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class WriteCommandAction<T> {
    protected WriteCommandAction(Project project, PsiFile... files) {
    }

    protected abstract void run(Result<T> result) throws Throwable;

    public final Result<T> execute() {
        Result<T> result = new Result<>();
        try {
            run(result);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        return result;
    }
}
