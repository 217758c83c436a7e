/*
 * The PSI element of a bracketed access such as a[b], exposed through ELSliceExpression.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.jsp.el.ELSliceExpression;

public class ELSliceExpressionImpl extends ELExpressionImpl implements ELSliceExpression {
  public ELSliceExpressionImpl(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "ELSliceExpression";
  }
}
