/*
 * The PSI element of one EL expression holder inside markup. It filters the holder's own children
 * and reaches the surrounding tag and its sibling children only when they have the XML types asked
 * for.
 */
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.jsp.el.ELExpressionHolder;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder of one EL expression among a tag's children. Its children are the expression and any
 * error elements; the bound tokens are left out.
 */
public class ELExpressionHolderImpl extends ASTWrapperPsiElement implements ELExpressionHolder {
  public ELExpressionHolderImpl(ASTNode node) {
    super(node);
  }

  /**
   * Only composite nodes are kept, so the bound tokens and any other leaf tokens are left out, and
   * the order of the tree is kept.
   */
  public PsiElement[] getChildren() {
    List<PsiElement> children = new ArrayList<PsiElement>();
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!(child instanceof LeafElement)) children.add(child.getPsi());
    }
    return children.toArray(PsiElement.EMPTY_ARRAY);
  }

  /**
   * Null when the holder does not sit directly under a tag.
   */
  public XmlTag getParentTag() {
    return getParent() instanceof XmlTag ? (XmlTag)getParent() : null;
  }

  /**
   * Null when there is no next sibling or it is not a tag child; the previous-sibling method below
   * works the same way.
   */
  public XmlTagChild getNextSiblingInTag() {
    return getNextSibling() instanceof XmlTagChild ? (XmlTagChild)getNextSibling() : null;
  }

  public XmlTagChild getPrevSiblingInTag() {
    return getPrevSibling() instanceof XmlTagChild ? (XmlTagChild)getPrevSibling() : null;
  }

  public String toString() {
    return "ELExpressionHolder";
  }
}
