// Stand-in for the host IDE platform's text between tags (words, whitespace, CDATA sections).
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlText;

public class XmlTextImpl extends XmlElementImpl implements XmlText {
    public XmlTextImpl() {
        super(XmlElementType.XML_TEXT);
    }
}
