// Stand-in for the host IDE platform's manager of the open editors: opens a text editor over a file.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class FileEditorManager {
    private final Project myProject;

    private FileEditorManager(Project project) {
        myProject = project;
    }

    public static FileEditorManager getInstance(Project project) {
        // A new manager on each call; IntelliJ keeps one per project.
        return new FileEditorManager(project);
    }

    /**
     * An editor over the file with the caret at the descriptor's offset, or null for a file without
     * text PSI. Its document is the file's text: an edit is committed to the file's PSI at once.
     */
    public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        PsiFile file = PsiManager.getInstance(myProject).findFile(descriptor.getFile());
        return file == null ? null : new EditorImpl(new FileDocument(file), descriptor.getOffset());
    }

    /** Opens the file in an editor; the stand-in host has no editor window, so it prints the file's path and text. */
    public void openFile(VirtualFile file, boolean focusEditor) {
        String text = file.getContent().toString();
        System.out.print("opened " + file.getPath() + "\n" + text + (text.endsWith("\n") ? "" : "\n"));
    }

    /** The text of a file: an edit parses the new text and puts its tree in place of the file's. */
    private static final class FileDocument implements Document {
        private final PsiFile myFile;

        FileDocument(PsiFile file) {
            myFile = file;
        }

        @Override
        public CharSequence getCharsSequence() {
            return myFile.getText();
        }

        @Override
        public void insertString(int offset, CharSequence text) {
            replaceString(offset, offset, text);
        }

        @Override
        public void replaceString(int startOffset, int endOffset, CharSequence text) {
            String old = myFile.getText();
            PsiDocumentManager.setText(myFile, old.substring(0, startOffset) + text + old.substring(endOffset));
        }
    }
}
