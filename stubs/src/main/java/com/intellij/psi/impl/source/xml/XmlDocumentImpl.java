// Stand-in for the host IDE platform's document of an XML file: the prolog and the top-level tags.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.util.XmlUtil;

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

    /** Hands each element below the document to the processor, until it says stop. */
    @Override
    public boolean processElements(PsiElementProcessor processor, PsiElement place) {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!XmlUtil.processXmlElements(child, processor, true)) return false;
        }
        return true;
    }

    /** The stand-in host has no schemas. */
    @Override
    public XmlNSDescriptor getDefaultNSDescriptor(String namespace, boolean strict) {
        // Always null, while the platform's resolves a descriptor from the DTD or schema.
        return null;
    }
}
