package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

/**
 * A JSP construct shown as a tag.
 */
public interface JspXmlTagBase extends XmlTag {
}
