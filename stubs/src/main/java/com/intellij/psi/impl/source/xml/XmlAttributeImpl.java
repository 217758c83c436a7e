// Stand-in for the host IDE platform's attribute of a tag: its name, '=' and value element.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;

public class XmlAttributeImpl extends XmlElementImpl implements XmlAttribute {
    public XmlAttributeImpl() {
        super(XmlElementType.XML_ATTRIBUTE);
    }

    @Override
    public String getName() {
        String name = childText(XmlTokenType.XML_NAME);
        return name == null ? "" : name;
    }

    @Override
    public PsiElement setName(String name) {
        replaceTokens(XmlTokenType.XML_NAME, name);
        return this;
    }

    /** The value without its quotes; "" for an attribute written without a value. */
    @Override
    public String getValue() {
        XmlAttributeValue value = getValueElement();
        // An attribute with no value element gives "" here, whereas the platform's attribute
        // returns null.
        return value == null ? "" : value.getValue();
    }

    @Override
    public XmlAttributeValue getValueElement() {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlAttributeValue) return (XmlAttributeValue) child;
        }
        return null;
    }

    @Override
    public XmlTag getParent() {
        PsiElement parent = super.getParent();
        return parent instanceof XmlTag ? (XmlTag) parent : null;
    }

    @Override
    public String toString() {
        return "XmlAttribute:" + getName();
    }
}
