// Stand-in for the host IDE platform's PSI helpers.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;

public class PsiUtilBase extends PsiUtilCore {
    /** The element at the caret of the editor over a file's document, or null. */
    public static PsiElement getElementAtCaret(Editor editor) {
        // Platform uses the editor's project, not null.
        PsiFile file = PsiDocumentManager.getInstance(null).getPsiFile(editor.getDocument());
        return file == null ? null : file.findElementAt(editor.getCaretModel().getOffset());
    }

    public static PsiElement[] toPsiElementArray(Collection<? extends PsiElement> collection) {
        return collection.toArray(PsiElement.EMPTY_ARRAY);
    }
}
