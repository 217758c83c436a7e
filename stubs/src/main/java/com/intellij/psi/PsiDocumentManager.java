// Stand-in for the host IDE platform's link between documents and their PSI.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
    private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();

    public static PsiDocumentManager getInstance(Project project) {
        return INSTANCE;
    }

    /** Brings the PSI up to date with the document; the stand-in's documents hold no PSI of their own. */
    public void commitDocument(Document document) {
    }

    /** Brings the PSI of every changed document up to date; the stand-in's editors commit each edit at once. */
    public void commitAllDocuments() {
    }

    /** A document over the file's text as it is now. */
    public Document getDocument(PsiFile file) {
        return new DocumentImpl(file.getText());
    }
}
