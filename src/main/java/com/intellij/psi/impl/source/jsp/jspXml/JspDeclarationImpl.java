/*
 * The tag of a JSP declaration, whose children JspConstructType builds; only its element type and
 * toString are set here.
 */
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.jsp.BaseJspElementType;

public class JspDeclarationImpl extends JspXmlTagBaseImpl implements JspDeclaration {
  public JspDeclarationImpl() {
    super(BaseJspElementType.JSP_DECLARATION);
  }

  public String toString() {
    return "JspDeclaration";
  }
}
