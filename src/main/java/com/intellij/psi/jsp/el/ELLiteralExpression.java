/*
 * Marker type for EL literal expressions, such as strings and numbers.
 */
package com.intellij.psi.jsp.el;

public interface ELLiteralExpression extends ELExpression {
}
