/*
 * The PSI element of an expression in parentheses; it adds only its toString name to the base
 * expression.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.lang.ASTNode;

public class ELParenthesizedExpressionImpl extends ELExpressionImpl {
  public ELParenthesizedExpressionImpl(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "ELParenthesizedExpression";
  }
}
