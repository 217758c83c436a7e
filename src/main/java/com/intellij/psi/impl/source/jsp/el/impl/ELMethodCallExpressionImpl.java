/*
 * The PSI element of a method call node, built by the parser from a receiver, a name and a
 * parameter list.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.lang.ASTNode;

public class ELMethodCallExpressionImpl extends ELExpressionImpl {
  public ELMethodCallExpressionImpl(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "ELMethodCallExpression";
  }
}
