/*
 * An EL expression of the form condition ? then : else.
 */
package com.intellij.psi.jsp.el;

public interface ELConditionalExpression extends ELExpression {
  ELExpression getCondition();

  ELExpression getThen();

  ELExpression getElse();
}
