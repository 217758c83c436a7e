/*
 * The PSI element of a dotted access such as a.b, set apart only by its toString name.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.lang.ASTNode;

public class ELSelectExpressionImpl extends ELExpressionImpl {
  public ELSelectExpressionImpl(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "ELSelectExpression";
  }
}
