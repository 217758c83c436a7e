// Stand-in for the host IDE platform's element that can stand among a tag's children.
package com.intellij.psi.xml;

public interface XmlTagChild extends XmlElement {
    XmlTagChild[] EMPTY_ARRAY = new XmlTagChild[0];

    XmlTag getParentTag();

    XmlTagChild getNextSiblingInTag();

    XmlTagChild getPrevSiblingInTag();
}
