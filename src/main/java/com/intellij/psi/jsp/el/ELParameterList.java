/*
 * The argument list of an EL function call, not itself an expression.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiElement;

public interface ELParameterList extends PsiElement {
}
