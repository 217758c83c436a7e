// Stand-in for the host IDE platform's value of an attribute: its quotes and the text between
// them (for a style attribute, a lazily parsed CSS declaration block). Its references come from
// the registered reference contributors.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;

public class XmlAttributeValueImpl extends XmlElementImpl implements XmlAttributeValue {
    public XmlAttributeValueImpl() {
        super(XmlElementType.XML_ATTRIBUTE_VALUE);
    }

    @Override
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
            IElementType type = child.getElementType();
            if (type != XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER && type != XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
                value.append(child.getText());
            }
        }
        return value.toString();
    }

    @Override
    public PsiReference[] getReferences() {
        return ReferenceProvidersRegistry.getReferencesFromProviders(this, XmlAttributeValue.class);
    }

    @Override
    public String toString() {
        return "XmlAttributeValue:" + getText();
    }
}
