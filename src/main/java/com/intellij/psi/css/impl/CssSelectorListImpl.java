/*
 * Caches the selector children of a selector list node, and whether any PsiErrorElement lies
 * anywhere beneath it. Both getters call checkIfCached. Its initCache collects the selectors, then
 * runs a recursive visitor that stops descending once it has found an error element.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

final class CssSelectorListImpl extends CssElementImpl implements CssSelectorList {
  private static final TokenSet SELECTOR_FILTER = TokenSet.create(CssElementTypes.CSS_SELECTOR);
  /**
   * True once the visitor has met any PsiErrorElement in this node's subtree.
   */
  private boolean myContainsErrors;
  private CssSelector[] mySelectors;

  CssSelectorListImpl() {
    super(CssElementTypes.CSS_SELECTOR_LIST);
  }

  public CssSelector[] getSelectors() {
    checkIfCached();
    return mySelectors;
  }

  public boolean containsErrors() {
    checkIfCached();
    return myContainsErrors;
  }

  protected void initCache() {
    // ARRAY_CONSTRUCTOR gives the shared empty array when there are none.
    mySelectors = getChildrenAsPsiElements(SELECTOR_FILTER, CssSelectorImpl.ARRAY_CONSTRUCTOR);
    final Visitor visitor = new Visitor();
    // Visitor is not a CssElementVisitor, so this reaches visitElement and the recursive walk
    // starts at this node itself.
    accept(visitor);
    myContainsErrors = visitor.containsErrors();
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor) visitor).visitCssSelectorList(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  private static final class Visitor extends PsiRecursiveElementVisitor {
    private boolean containsErrors;

    private boolean containsErrors() {
      return containsErrors;
    }

    public void visitElement(final PsiElement element) {
      // After the first error nothing else is descended into, and an error element's own children
      // are never visited.
      if (containsErrors) return;
      if (element instanceof PsiErrorElement) containsErrors = true;
      else super.visitElement(element);
    }
  }
}
