/*
 * Models a conditional with condition, then-branch and else-branch. Each getter walks the direct
 * children first to last and uses the QUEST token and the JSP_EL_SEMICOLON token (treated as the
 * colon) as position markers. A getter returns null when its part is absent.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.ELElementType;
import com.intellij.psi.jsp.el.ELConditionalExpression;
import com.intellij.psi.jsp.el.ELElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ELConditionalExpressionImpl extends ELExpressionImpl implements ELConditionalExpression {
  public ELConditionalExpressionImpl(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "ELConditionalExpression";
  }

  public void accept(@NotNull PsiElementVisitor visitor){
    if (visitor instanceof ELElementVisitor) {
      ((ELElementVisitor)visitor).visitELConditionalExpression(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @Nullable
  public ELExpression getCondition() {
    // Only an expression seen before QUEST counts. Reaching QUEST first means there is no
    // condition, so for children ?, a, :, b this returns null.
    ASTNode current = getNode().getFirstChildNode();
    while (current != null) {
      final IElementType elementType = current.getElementType();
      if (elementType == ELTokenType.JSP_EL_QUEST) return null;
      if (ELElementType.JSP_EL_EXPRESSIONS.contains(elementType)) return (ELExpression)current.getPsi();
      current = current.getTreeNext();
    }
    return null;
  }

  @Nullable
  public ELExpression getThen() {
    ASTNode current = getNode().getFirstChildNode();
    // The flag flips at QUEST, and the first expression after it is returned. If nothing lies
    // between QUEST and the colon, the expression after the colon is the first one found.
    boolean afterQuest = false;
    while (current != null) {
      final IElementType elementType = current.getElementType();
      if (elementType == ELTokenType.JSP_EL_QUEST) afterQuest = true;
      if (afterQuest && ELElementType.JSP_EL_EXPRESSIONS.contains(elementType)) return (ELExpression)current.getPsi();
      current = current.getTreeNext();
    }
    return null;
  }

  @Nullable
  public ELExpression getElse() {
    ASTNode current = getNode().getFirstChildNode();
    // Both markers must have been seen before an expression is accepted. For children c, ?, a, :,
    // b it passes over c and a and returns b.
    boolean afterQuest = false;
    boolean afterColon = false;
    while (current != null) {
      final IElementType elementType = current.getElementType();
      if (elementType == ELTokenType.JSP_EL_QUEST) afterQuest = true;
      if (elementType == ELTokenType.JSP_EL_SEMICOLON) afterColon = true;
      if (afterQuest && afterColon && ELElementType.JSP_EL_EXPRESSIONS.contains(elementType)) return (ELExpression)current.getPsi();
      current = current.getTreeNext();
    }
    return null;
  }
}
