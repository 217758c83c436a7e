// Stand-in for the host IDE platform's kind of place where live templates apply.
package com.intellij.codeInsight.template;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.PsiFile;

public abstract class TemplateContextType {
    private final String myContextId;

    /**
     * The presentable name is dropped here, unlike IntelliJ, which keeps it.
     */
    protected TemplateContextType(String contextId, String presentableName) {
        myContextId = contextId;
    }

    public String getContextId() {
        return myContextId;
    }

    public abstract boolean isInContext(PsiFile file, int offset);

    /** Highlights template texts of this context, or null. */
    public SyntaxHighlighter createHighlighter() {
        return null;
    }
}
