/*
 * Base PSI class for EL expression nodes. It takes its language from its parent, sends EL visitors
 * to visitELExpression, and reports no type. The subclasses shown override accept and toString to
 * give their own callback and debug name.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiType;
import com.intellij.psi.jsp.el.ELElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;

import org.jetbrains.annotations.NotNull;

public class ELExpressionImpl extends ASTWrapperPsiElement implements ELExpression {
  public ELExpressionImpl(ASTNode node) {
    super(node);
  }

  @NotNull
  public Language getLanguage() {
    // Delegates to the parent, so an expression reports whatever language its enclosing element
    // has; it therefore needs a parent.
    final Language lang = getParent().getLanguage();
    assert lang != null;
    return lang;
  }

  public void accept(@NotNull PsiElementVisitor visitor){
    if (visitor instanceof ELElementVisitor) {
      ((ELElementVisitor)visitor).visitELExpression(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  /**
   * This implementation always returns null.
   */
  public PsiType getType() {
    return null;
  }
}
