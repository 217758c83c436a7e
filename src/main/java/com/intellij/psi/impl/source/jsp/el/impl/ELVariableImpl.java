/*
 * The PSI element of a single identifier, used both for plain variables and for the names in
 * function calls.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.jsp.el.ELVariable;

public class ELVariableImpl extends ELExpressionImpl implements ELVariable {
  public ELVariableImpl(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "ELVariable";
  }
}
