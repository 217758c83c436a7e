/*
 * Each visit method falls back to the next more general one. visitELBinaryExpression calls
 * visitELExpression, which calls visitElement, so overriding visitELExpression alone reaches all
 * four kinds unless a more specific method is also overridden.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiElementVisitor;

public abstract class ELElementVisitor extends PsiElementVisitor {
  public void visitELExpression(ELExpression expression) {
    visitElement(expression);
  }

  public void visitELBinaryExpression(ELBinaryExpression expression) {
    visitELExpression(expression);
  }

  public void visitELConditionalExpression(ELConditionalExpression expression) {
    visitELExpression(expression);
  }

  public void visitELFunctionCallExpression(ELFunctionCallExpression expression) {
    visitELExpression(expression);
  }

  public void visitELLiteralExpression(ELLiteralExpression expression) {
    visitELExpression(expression);
  }
}
