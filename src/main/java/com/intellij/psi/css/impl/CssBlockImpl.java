/*
 * Declaration block node that lists its declarations and dispatches CSS visitors.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

/**
 * A declaration block, parsed from its text on first access.
 */
final class CssBlockImpl extends CssLazyElementImpl implements CssBlock {
  /**
   * Keeps only declaration nodes, leaving out braces, semicolons and whitespace.
   */
  private static final TokenSet DECLARATION_FILTER = TokenSet.create(CssElementTypes.CSS_DECLARATION);

  CssBlockImpl(CharSequence text, IElementType type) {
    super(type, text);
  }

  /**
   * Declarations come back in source order; the cast relies on the array being made with the
   * CssDeclaration class passed in.
   */
  public CssDeclaration[] getDeclarations() {
    return (CssDeclaration[])getChildrenAsPsiElements(DECLARATION_FILTER, CssDeclaration.class);
  }

  /**
   * CSS visitors get visitCssBlock, and any other visitor the generic visitElement.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssBlock(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
