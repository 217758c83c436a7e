package com.intellij.psi.jsp;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.jsp.IJspElementType;
import com.intellij.psi.xml.XmlTokenType;

/**
 * Tokens of JSP pages; the XML tokens of action tags are the inherited XML ones.
 */
public interface JspTokenType extends XmlTokenType {
  /**
   * Only this token makes JspParser wrap a text run in an XmlText; whitespace alone stays bare.
   */
  IElementType JSP_TEMPLATE_DATA = new IJspElementType("JSP_TEMPLATE_DATA");
  IElementType JSP_COMMENT = new IJspElementType("JSP_COMMENT");
  /** The Java text of a scriptlet, expression or declaration. */
  IElementType JAVA_CODE = new IJspElementType("JAVA_CODE");
  /**
   * Unlike XML_WHITE_SPACE and XML_REAL_WHITE_SPACE, JspParser.node turns this into an
   * XmlTokenImpl, not a whitespace node.
   */
  IElementType JSP_WHITE_SPACE = new IJspElementType("JSP_WHITE_SPACE");
  IElementType JSP_SCRIPTLET_START = new IJspElementType("JSP_SCRIPTLET_START");
  IElementType JSP_EXPRESSION_START = new IJspElementType("JSP_EXPRESSION_START");
  IElementType JSP_DECLARATION_START = new IJspElementType("JSP_DECLARATION_START");
  IElementType JSP_DIRECTIVE_START = new IJspElementType("JSP_DIRECTIVE_START");
  /** "%>" closing any of the four constructs. */
  IElementType JSP_SCRIPTING_END = new IJspElementType("JSP_SCRIPTING_END");
  /** A run of JSP parts in the template tree of a page. */
  IElementType JSP_FRAGMENT = new IJspElementType("JSP_FRAGMENT");
}
