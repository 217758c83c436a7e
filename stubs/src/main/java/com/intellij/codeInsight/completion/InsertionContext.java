// Stand-in for the host IDE platform's state of one completion insertion.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class InsertionContext {
    private final Project myProject;
    private final Editor myEditor;
    private final int myStartOffset;

    /** The item's text was inserted into the editor's document at startOffset. */
    public InsertionContext(Project project, Editor editor, int startOffset) {
        myProject = project;
        myEditor = editor;
        myStartOffset = startOffset;
    }

    public Project getProject() {
        return myProject;
    }

    public Editor getEditor() {
        return myEditor;
    }

    public Document getDocument() {
        return myEditor.getDocument();
    }

    public int getStartOffset() {
        return myStartOffset;
    }
}
