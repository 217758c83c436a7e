// Stand-in for the host IDE platform's description of a namespace's tags.
package com.intellij.xml;

import com.intellij.psi.xml.XmlTag;

public interface XmlNSDescriptor {
    XmlElementDescriptor getElementDescriptor(XmlTag tag);
}
