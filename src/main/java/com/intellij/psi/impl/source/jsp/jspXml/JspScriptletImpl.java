/*
 * Tag PSI for a JSP scriptlet, built on BaseJspElementType.JSP_SCRIPTLET; toString returns a fixed
 * debug name.
 */
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.jsp.BaseJspElementType;

public class JspScriptletImpl extends JspXmlTagBaseImpl implements JspScriptlet {
  public JspScriptletImpl() {
    super(BaseJspElementType.JSP_SCRIPTLET);
  }

  public String toString() {
    return "JspScriptlet";
  }
}
