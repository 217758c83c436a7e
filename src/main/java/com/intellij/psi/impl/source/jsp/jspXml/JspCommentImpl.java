/*
 * A leaf token holding the whole text of a JSP comment as a JSP_COMMENT token, with all its
 * behavior from XmlTokenImpl.
 */
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.impl.source.xml.XmlTokenImpl;
import com.intellij.psi.jsp.JspTokenType;

/**
 * A JSP comment, "<%-- ... --%>".
 */
public class JspCommentImpl extends XmlTokenImpl {
  public JspCommentImpl(CharSequence text) {
    super(JspTokenType.JSP_COMMENT, text);
  }
}
