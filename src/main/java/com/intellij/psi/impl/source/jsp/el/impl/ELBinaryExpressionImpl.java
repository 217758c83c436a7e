/*
 * PSI wrapper for a binary EL expression. It stores no fields: operands and the operator are found
 * by filtering the node's direct children by type on each call. EL visitors get the dedicated
 * binary callback, and all others get visitElement.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.ELElementType;
import com.intellij.psi.jsp.el.ELBinaryExpression;
import com.intellij.psi.jsp.el.ELElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class ELBinaryExpressionImpl extends ELExpressionImpl implements ELBinaryExpression{
  public ELBinaryExpressionImpl(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "ELBinaryExpression";
  }

  /**
   * Returns the first expression child, or null when there is none.
   */
  public ELExpression getLOperand() {
    final ASTNode[] nodes = getNode().getChildren(ELElementType.JSP_EL_EXPRESSIONS);
    return (ELExpression)(nodes.length > 0 ? nodes[0].getPsi() : null);
  }

  /**
   * Returns a value only when there are exactly two expression children. With just one, as in a
   * half-typed "a +", it returns null instead of repeating the left operand.
   */
  public ELExpression getROperand() {
    final ASTNode[] nodes = getNode().getChildren(ELElementType.JSP_EL_EXPRESSIONS);
    return (ELExpression)(nodes.length == 2 ? nodes[1].getPsi() : null);
  }

  /**
   * Returns null unless exactly one operator token is a direct child.
   */
  public IElementType getOperationSign() {
    final ASTNode[] nodes = getNode().getChildren(ELTokenType.JSP_EL_BINARY_OPERATIONS);
    return nodes.length == 1 ? nodes[0].getElementType() : null;
  }

  public void accept(@NotNull PsiElementVisitor visitor){
    if (visitor instanceof ELElementVisitor) {
      ((ELElementVisitor)visitor).visitELBinaryExpression(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
