// Stand-in for the host IDE platform's document of an XML file: the prolog and the top-level tags.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;

public class XmlDocumentImpl extends XmlElementImpl implements XmlDocument {
    public XmlDocumentImpl() {
        super(XmlElementType.XML_DOCUMENT);
    }

    /** The first top-level tag. */
    @Override
    public XmlTag getRootTag() {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlTag) return (XmlTag) child;
        }
        return null;
    }
}
