/*
 * Marker type for an EL identifier used as a variable.
 */
package com.intellij.psi.jsp.el;

public interface ELVariable extends ELExpression {
}
