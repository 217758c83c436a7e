/*
 * Tag PSI for a JSP expression, built on BaseJspElementType.JSP_EXPRESSION; toString returns a
 * fixed debug name.
 */
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.jsp.BaseJspElementType;

public class JspExpressionImpl extends JspXmlTagBaseImpl implements JspExpression {
  public JspExpressionImpl() {
    super(BaseJspElementType.JSP_EXPRESSION);
  }

  public String toString() {
    return "JspExpression";
  }
}
