// Stand-in for the host IDE platform's source of custom structure view nodes for XML tags:
// registered as <xmlStructureViewElementProvider implementation=".."/>.
package com.intellij.ide.structureView.xml;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.xml.XmlTag;

public interface XmlStructureViewElementProvider {
    ExtensionPointName<XmlStructureViewElementProvider> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.xmlStructureViewElementProvider");

    /** The node of the tag, or null for the default one. */
    StructureViewTreeElement createCustomXmlTagTreeElement(XmlTag tag);
}
