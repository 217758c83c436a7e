// Stand-in for the host IDE platform's parser definition of HTML.
package com.intellij.lang.html;

import com.intellij.lang.xml.XMLParserDefinition;
import com.intellij.psi.xml.XmlElementType;

public class HTMLParserDefinition extends XMLParserDefinition {
    public HTMLParserDefinition() {
        super(XmlElementType.HTML_FILE, true);
    }
}
