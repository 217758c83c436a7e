/*
 * Base of EL expression PSI, each of which can report its type.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

public interface ELExpression extends PsiElement {
  PsiType getType();
}
