/*
 * Wraps a CSS function call node, exposing the text of its name token, the references that
 * registered providers attach to it, and CSS-specific visitor dispatch.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import org.jetbrains.annotations.NotNull;

public class CssFunctionImpl extends CssElementImpl implements CssFunction {
  CssFunctionImpl() {
    super(CssElementTypes.CSS_FUNCTION);
  }

  public String getFunctionName() {
    // Returns the CSS_FUNCTION_TOKEN child's text as written, or null when the node has no such
    // token.
    final ASTNode node = findChildByType(CssElementTypes.CSS_FUNCTION_TOKEN);
    return node != null? node.getText() : null;
  }

  @NotNull
  public PsiReference[] getReferences() {
    // References come only from providers registered for CssFunction.
    return ReferenceProvidersRegistry.getReferencesFromProviders(this, CssFunction.class);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssFunction(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
