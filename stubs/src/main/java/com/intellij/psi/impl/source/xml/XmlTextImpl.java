// Stand-in for the host IDE platform's text between tags (words, whitespace, CDATA sections). A
// new value is encoded by the XML PSI policy registered for the file's language, else the default one.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.xml.behavior.DefaultXmlPsiPolicy;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlText;
import host.Registry;

public class XmlTextImpl extends XmlElementImpl implements XmlText {
    public XmlTextImpl() {
        super(XmlElementType.XML_TEXT);
    }

    @Override
    public String getValue() {
        return getText();
    }

    @Override
    public void setValue(String value) {
        Object policy = Registry.extension("com.intellij.xml.psiPolicy", "language", getContainingFile().getLanguage().getID());
        ASTNode encoded = (policy != null ? (DefaultXmlPsiPolicy) policy : new DefaultXmlPsiPolicy()).encodeXmlTextContents(value, this);
        if (getFirstChildNode() != null) removeRange(getFirstChildNode(), null);
        // A null encoding leaves empty text here; the platform deletes the text.
        for (ASTNode node = encoded; node != null; ) {
            ASTNode next = node.getTreeNext();
            addInternal((TreeElement) node, node, null, null);
            node = next;
        }
    }
}
