// Stand-in for the host IDE platform's attribute value of the XML PSI.
package com.intellij.psi.xml;

public interface XmlAttributeValue extends XmlElement {
    /** The value without its quotes. */
    String getValue();
}
