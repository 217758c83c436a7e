// Stand-in for the host IDE platform's attribute of an XML tag.
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;

public interface XmlAttribute extends XmlElement, PsiNamedElement {
    XmlAttribute[] EMPTY_ARRAY = new XmlAttribute[0];

    /** The value without its quotes. */
    String getValue();

    XmlAttributeValue getValueElement();

    @Override
    XmlTag getParent();
}
