// Stand-in for the host IDE platform's document of an XML file: its prolog and root tag.
package com.intellij.psi.xml;

public interface XmlDocument extends XmlElement {
    XmlTag getRootTag();
}
