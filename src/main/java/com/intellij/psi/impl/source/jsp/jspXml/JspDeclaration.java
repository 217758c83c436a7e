/*
 * Marker type for a JSP declaration tag; it adds nothing to XmlTag.
 */
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

public interface JspDeclaration extends XmlTag {
}
