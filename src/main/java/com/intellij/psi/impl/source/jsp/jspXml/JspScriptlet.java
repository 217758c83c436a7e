/*
 * Marker type for the tag form of a JSP scriptlet.
 */
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

public interface JspScriptlet extends XmlTag {
}
