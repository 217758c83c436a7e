/*
 * The PSI element of a minus, not or empty operator applied to one operand.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.lang.ASTNode;

public class ELUnaryExpressionImpl extends ELExpressionImpl {
  public ELUnaryExpressionImpl(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "ELUnaryExpression";
  }
}
