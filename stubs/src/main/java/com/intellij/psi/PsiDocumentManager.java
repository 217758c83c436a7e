// Stand-in for the host IDE platform's link between documents and their PSI.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
    private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();

    public static PsiDocumentManager getInstance(Project project) {
        return INSTANCE;
    }

    /** Brings the PSI up to date with the document; the stand-in's documents hold no PSI of their own. */
    public void commitDocument(Document document) {
    }
}
