/*
 * The PSI element of the comma-separated arguments in parentheses of a function or method call; it
 * adds only its toString name.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.jsp.el.ELParameterList;

public class ELParameterListImpl extends ASTWrapperPsiElement implements ELParameterList {
  public ELParameterListImpl(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "ELParameterList";
  }
}
