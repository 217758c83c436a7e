// Stand-in for the host IDE platform's live-template context of XML files.
package com.intellij.codeInsight.template;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.psi.PsiFile;

public class XmlContextType extends TemplateContextType {
    public XmlContextType() {
        super("XML", "XML");
    }

    @Override
    public boolean isInContext(PsiFile file, int offset) {
        return file.getFileType() == XmlFileType.INSTANCE;
    }
}
