// Stand-in for the host IDE platform's namespace description read from a schema; the stand-in host has no schemas.
package com.intellij.xml.impl.schema;

import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

public class XmlNSDescriptorImpl implements XmlNSDescriptor {
    /**
     * Always null, where the platform looks the tag up in the namespace's schema.
     */
    @Override
    public XmlElementDescriptor getElementDescriptor(XmlTag tag) {
        return null;
    }
}
