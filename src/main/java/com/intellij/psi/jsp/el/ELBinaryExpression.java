/*
 * An EL expression with two operands joined by one operator token.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.tree.IElementType;

public interface ELBinaryExpression extends ELExpression {
  ELExpression getLOperand();

  ELExpression getROperand();

  IElementType getOperationSign();
}
