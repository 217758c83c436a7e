// Stand-in for the host IDE platform's node of a duplicates result: one fragment in its file.
package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.diff.DiffContent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

public class CodeNode {
    private final Project myProject;
    private final PsiFragment myFragment;

    public CodeNode(Project project, PsiFragment fragment) {
        myProject = project;
        myFragment = fragment;
    }

    public PsiFragment getFragment() {
        return myFragment;
    }

    public VirtualFile getVirtualFile() throws InvalidatedException {
        if (!myFragment.isValid()) throw new InvalidatedException("the fragment is no longer valid");
        return myFragment.getFile().getVirtualFile();
    }

    /** The document of the fragment's file, or null when the fragment is no longer valid. */
    public DiffContent getDiffContentIfValid() {
        if (!myFragment.isValid()) return null;
        return new DiffContent(PsiDocumentManager.getInstance(myProject).getDocument(myFragment.getFile()));
    }

    /** The fragment's file (by path when full, else by name) and its lines, counted from 1. */
    public Title getTitle(boolean full) {
        PsiFile file = myFragment.getFile();
        String name = full && file.getVirtualFile() != null ? file.getVirtualFile().getPath() : file.getName();
        if (!myFragment.isValid()) return new Title(name);
        Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
        int start = myFragment.getElements()[0].getTextRange().getStartOffset();
        return new Title(name + " (lines " + (document.getLineNumber(start) + 1) + "-" + (document.getLineNumber(start + myFragment.getLength()) + 1) + ")");
    }

    public static class Title {
        private final String myText;

        public Title(String text) {
            myText = text;
        }

        public String getText() {
            return myText;
        }
    }
}
