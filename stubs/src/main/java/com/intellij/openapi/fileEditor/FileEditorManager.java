// Stand-in for the host IDE platform's manager of the open editors: opens a text editor over a file.
package com.intellij.openapi.fileEditor;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;

public class FileEditorManager {
    private final Project myProject;

    private FileEditorManager(Project project) {
        myProject = project;
    }

    public static FileEditorManager getInstance(Project project) {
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

    /** Opens the file in an editor; the stand-in host has no editor window, so it prints the file's path. */
    public void openFile(VirtualFile file, boolean focusEditor) {
        System.out.println("opened " + file.getPath());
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
            String old = myFile.getText();
            String changed = old.substring(0, offset) + text + old.substring(offset);
            ASTNode parsed = PsiFileFactory.getInstance(myFile.getProject()).createFileFromText(myFile.getName(), myFile.getFileType(), changed).getNode();
            CompositeElement root = (CompositeElement) myFile.getNode();
            if (root.getFirstChildNode() != null) root.removeRange(root.getFirstChildNode(), null);
            if (parsed.getFirstChildNode() != null) root.addInternal((TreeElement) parsed.getFirstChildNode(), parsed.getLastChildNode(), null, Boolean.FALSE);
        }
    }
}
