/*
 * Models a CSS string literal: getValue strips the surrounding characters, and getReferences asks
 * the registered reference providers for CssString.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssString;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import org.jetbrains.annotations.NotNull;

final class CssStringImpl extends CssElementImpl implements CssString {
  CssStringImpl() {
    super(CssElementTypes.CSS_STRING);
  }

  public String getValue() {
    // Trims whitespace, then drops the first and last character: "'a b'" gives "a b". The trimmed
    // text must be at least two characters long.
    final String text = getText().trim();
    return text.substring(1, text.length() - 1);
  }

  public PsiElement getValueElement() {
    return getFirstChild();
  }


  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor) visitor).visitCssString(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @NotNull
  public PsiReference[] getReferences() {
    // References come only from providers registered for CssString.
    return ReferenceProvidersRegistry.getReferencesFromProviders(this, CssString.class);
  }
}
