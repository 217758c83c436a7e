package com.intellij.psi.jsp;

import com.intellij.psi.impl.source.jsp.jspXml.JspConstructType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.jsp.IJspElementType;

/**
 * Element types of the JSP tree. The four constructs are single lexer tokens that parse into their
 * tag PSI.
 */
public interface BaseJspElementType {
  /**
   * The second argument is each construct's opening text; the scriptlet's "<%" is a prefix of the
   * other three.
   */
  JspConstructType JSP_DIRECTIVE = new JspConstructType("JSP_DIRECTIVE", "<%@");
  JspConstructType JSP_DECLARATION = new JspConstructType("JSP_DECLARATION", "<%!");
  JspConstructType JSP_EXPRESSION = new JspConstructType("JSP_EXPRESSION", "<%=");
  JspConstructType JSP_SCRIPTLET = new JspConstructType("JSP_SCRIPTLET", "<%");
  /**
   * Plain JSP-language types, unlike the four construct types above.
   */
  IElementType JSP_XML_TEXT = new IJspElementType("JSP_XML_TEXT");
  IElementType JSP_ROOT_TAG = new IJspElementType("JSP_ROOT_TAG");
}
