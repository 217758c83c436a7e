// Stand-in for the host IDE platform's live-template context of HTML files.
package com.intellij.codeInsight.template;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.psi.PsiFile;

public class HtmlContextType extends TemplateContextType {
    public HtmlContextType() {
        super("HTML", "HTML");
    }

    @Override
    public boolean isInContext(PsiFile file, int offset) {
        return file.getFileType() == HtmlFileType.INSTANCE;
    }
}
