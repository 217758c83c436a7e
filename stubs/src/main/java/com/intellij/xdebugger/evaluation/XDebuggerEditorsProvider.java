// Stand-in for the host IDE platform's provider of the editors for watches, conditions and evaluation.
package com.intellij.xdebugger.evaluation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;

public abstract class XDebuggerEditorsProvider {
    public abstract FileType getFileType();

    public abstract Document createDocument(Project project, String text, XSourcePosition sourcePosition);
}
