// Stand-in for the host IDE platform's visitor of the XML PSI.
package com.intellij.psi;

import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlToken;

public abstract class XmlElementVisitor extends PsiElementVisitor {
    public void visitXmlToken(XmlToken token) {
        visitElement(token);
    }

    public void visitXmlTag(XmlTag tag) {
        visitElement(tag);
    }

    public void visitXmlText(XmlText text) {
        visitElement(text);
    }
}
