/*
 * The types here split into three groups: the file type of EL, the lazily parsed holder that JSP
 * pages embed, and the node types of the expression tree inside a holder. Every type belongs to
 * ELLanguage, not the JSP language, so EL nodes answer with the EL language even inside a JSP
 * tree.
 */
package com.intellij.psi.jsp;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.psi.impl.source.jsp.el.ELLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Element types of EL: the holder of one "${...}" or "#{...}", parsed lazily with the EL parser
 * definition, and the expressions in it.
 */
public interface ELElementType {
  /** The node a holder is parsed in the context of, handed to the EL parser through the builder. */
  Key<ASTNode> ourContextNodeKey = Key.create("EL_CONTEXT_NODE");

  /**
   * Root type of EL text parsed on its own, tied to ELLanguage.
   */
  IFileElementType EL_FILE = new IFileElementType("EL_FILE", ELLanguage.INSTANCE);
  /**
   * JspParser.node turns a token of this type into a node through createNode, so the holder's text
   * is only parsed into EL nodes when its children are first needed.
   */
  ILazyParseableElementType JSP_EL_HOLDER = new ILazyParseableElementType("JSP_EL_HOLDER", ELLanguage.INSTANCE);

  /**
   * These eleven node types make the expression tree inside a holder.
   */
  IElementType JSP_EL_LITERAL = new IElementType("JSP_EL_LITERAL", ELLanguage.INSTANCE);
  IElementType JSP_EL_VARIABLE = new IElementType("JSP_EL_VARIABLE", ELLanguage.INSTANCE);
  IElementType JSP_EL_UNARY_EXPRESSION = new IElementType("JSP_EL_UNARY_EXPRESSION", ELLanguage.INSTANCE);
  IElementType JSP_EL_BINARY_EXPRESSION = new IElementType("JSP_EL_BINARY_EXPRESSION", ELLanguage.INSTANCE);
  IElementType JSP_EL_CONDITIONAL_EXPRESSION = new IElementType("JSP_EL_CONDITIONAL_EXPRESSION", ELLanguage.INSTANCE);
  IElementType JSP_EL_PARENTHESIZED_EXPRESSION = new IElementType("JSP_EL_PARENTHESIZED_EXPRESSION", ELLanguage.INSTANCE);
  IElementType JSP_EL_FUNCTION_CALL_EXPRESSION = new IElementType("JSP_EL_FUNCTION_CALL_EXPRESSION", ELLanguage.INSTANCE);
  IElementType JSP_EL_FUNCTION_CALL_PARAM_LIST = new IElementType("JSP_EL_FUNCTION_CALL_PARAM_LIST", ELLanguage.INSTANCE);
  IElementType JSP_EL_SELECT_EXPRESSION = new IElementType("JSP_EL_SELECT_EXPRESSION", ELLanguage.INSTANCE);
  IElementType JSP_EL_METHOD_CALL_EXPRESSION = new IElementType("JSP_EL_METHOD_CALL_EXPRESSION", ELLanguage.INSTANCE);
  IElementType JSP_EL_SLICE_EXPRESSION = new IElementType("JSP_EL_SLICE_EXPRESSION", ELLanguage.INSTANCE);

  /**
   * Holds ten of the eleven node types: JSP_EL_FUNCTION_CALL_PARAM_LIST is left out, since a
   * parameter list is an ELParameterList, not an ELExpression.
   */
  TokenSet JSP_EL_EXPRESSIONS = TokenSet.create(JSP_EL_LITERAL, JSP_EL_VARIABLE, JSP_EL_UNARY_EXPRESSION, JSP_EL_BINARY_EXPRESSION,
                                                JSP_EL_CONDITIONAL_EXPRESSION, JSP_EL_PARENTHESIZED_EXPRESSION,
                                                JSP_EL_FUNCTION_CALL_EXPRESSION, JSP_EL_SELECT_EXPRESSION,
                                                JSP_EL_METHOD_CALL_EXPRESSION, JSP_EL_SLICE_EXPRESSION);
}
