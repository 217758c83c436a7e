/*
 * Lists three JSP token types, the scriptlet, expression and declaration starts, as tokens that
 * end an XML start tag.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlChildRole;

public class JspStartTagEndProvider implements XmlChildRole.StartTagEndTokenProvider{
  public IElementType[] getTypes() {
    return new IElementType[] {JspTokenType.JSP_SCRIPTLET_START, JspTokenType.JSP_EXPRESSION_START, JspTokenType.JSP_DECLARATION_START};
  }
}
