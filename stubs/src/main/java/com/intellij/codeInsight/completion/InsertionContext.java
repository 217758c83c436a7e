// Stand-in for the host IDE platform's state of one completion insertion.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.function.Supplier;

public class InsertionContext {
    private final Project myProject;
    private final Editor myEditor;
    private final int myStartOffset;
    private Supplier<PsiFile> myFile;
    private char myCompletionChar;
    private boolean myAddCompletionChar = true;

    /** The item's text was inserted into the editor's document at startOffset. */
    public InsertionContext(Project project, Editor editor, int startOffset) {
        myProject = project;
        myEditor = editor;
        myStartOffset = startOffset;
    }

    /** In a completion run: file gives the PSI of the document's current text, completionChar ended the completion. */
    public InsertionContext(Project project, Editor editor, int startOffset, Supplier<PsiFile> file, char completionChar) {
        this(project, editor, startOffset);
        myFile = file;
        myCompletionChar = completionChar;
    }

    /** The file of the document, brought up to date with its text. */
    public PsiFile getFile() {
        // Only the five-argument constructor gives a file here; the platform's context always has
        // one.
        return myFile.get();
    }

    public char getCompletionChar() {
        return myCompletionChar;
    }

    /** Whether the typed completion character is inserted after the item; Enter adds nothing. */
    public void setAddCompletionChar(boolean addCompletionChar) {
        myAddCompletionChar = addCompletionChar;
    }

    public boolean shouldAddCompletionChar() {
        return myAddCompletionChar;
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
