/*
 * Marker type for EL slice expressions.
 */
package com.intellij.psi.jsp.el;

public interface ELSliceExpression extends ELExpression {
}
