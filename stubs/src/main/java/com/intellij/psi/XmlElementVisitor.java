// Stand-in for the host IDE platform's visitor of the XML PSI.
package com.intellij.psi;

import com.intellij.psi.xml.XmlToken;

public abstract class XmlElementVisitor extends PsiElementVisitor {
    public void visitXmlToken(XmlToken token) {
        visitElement(token);
    }
}
