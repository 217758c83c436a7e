// Stand-in for the host IDE platform's parser definition of XHTML.
package com.intellij.lang.xhtml;

import com.intellij.lang.xml.XMLParserDefinition;
import com.intellij.psi.xml.XmlElementType;

public class XHTMLParserDefinition extends XMLParserDefinition {
    public XHTMLParserDefinition() {
        super(XmlElementType.XHTML_FILE, false);
    }
}
