/*
 * Reads an EL function call by finding the JSP_EL_SEMICOLON separator among the direct children
 * and taking the siblings on either side of it as namespace and name, skipping one whitespace
 * sibling. Without a separator the call has no namespace, and the first child is taken as the
 * name. The prefix and function name are the text of those variable nodes.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.jsp.ELElementType;
import com.intellij.psi.jsp.el.ELElementVisitor;
import com.intellij.psi.jsp.el.ELFunctionCallExpression;
import com.intellij.psi.jsp.el.ELParameterList;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.jsp.el.ELVariable;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ELFunctionCallExpressionImpl extends ELExpressionImpl implements ELFunctionCallExpression {
  /**
   * Single-type sets used to filter direct children: the namespace separator token and the
   * parameter-list node.
   */
  private static final TokenSet NS_ID_SET = TokenSet.create(new IElementType[] {ELTokenType.JSP_EL_SEMICOLON});
  private static final TokenSet PARAMETER_SET = TokenSet.create(new IElementType[] {ELElementType.JSP_EL_FUNCTION_CALL_PARAM_LIST});

  public ELFunctionCallExpressionImpl(ASTNode node) {
    super(node);
  }

  public String toString() {
    return "ELFunctionCallExpression";
  }

  @Nullable
  public ELParameterList getParameterList() {
    final ASTNode[] children = getNode().getChildren(PARAMETER_SET);

    // Returns the first parameter-list child, or null when the call has none.
    return children != null && children.length > 0 ? (ELParameterList)children[0].getPsi():null;
  }

  public ELVariable getMethod() {
    final ASTNode[] id = getNode().getChildren(NS_ID_SET);
    // The sibling right after the first separator is the name. One whitespace sibling is skipped,
    // so a space after the separator is tolerated.
    PsiElement method = id != null && id.length > 0 ? id[0].getPsi().getNextSibling():null;
    if (method instanceof PsiWhiteSpace) {
      method = method.getNextSibling();
    }
    // With no separator the first child is used. Either way the chosen element must be an
    // ELVariable, or the cast throws ClassCastException.
    return id != null && id.length > 0 ? (ELVariable)method:(ELVariable)getFirstChild();
  }

  @Nullable
  public ELVariable getNamespace() {
    final ASTNode[] id = getNode().getChildren(NS_ID_SET);
    PsiElement namespace = null;

    // Mirror of getMethod: it takes the sibling before the separator, skipping one whitespace, and
    // returns null when there is no separator.
    if (id != null && id.length > 0) {
      namespace = id[0].getPsi().getPrevSibling();
      if (namespace instanceof PsiWhiteSpace) {
        namespace = namespace.getPrevSibling();
      }
    }

    return (ELVariable)namespace;
  }

  @Nullable
  public String getNamespacePrefix() {
    final ELVariable namespace = getNamespace();
    return namespace == null ? null : namespace.getText();
  }

  public String getFunctionName() {
    // Assumes getMethod returned a non-null variable.
    return getMethod().getText();
  }

  public void accept(@NotNull PsiElementVisitor visitor){
    if (visitor instanceof ELElementVisitor) {
      ((ELElementVisitor)visitor).visitELFunctionCallExpression(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
