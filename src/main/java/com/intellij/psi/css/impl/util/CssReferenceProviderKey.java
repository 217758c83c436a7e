package com.intellij.psi.css.impl.util;

import com.intellij.psi.PsiReferenceProvider;

/**
 * Names one reference provider shared by several registrations, each with its own filter.
 */
public class CssReferenceProviderKey {
  private final PsiReferenceProvider myProvider;

  /**
   * equals is not overridden, so two keys around one provider are different keys.
   */
  public CssReferenceProviderKey(PsiReferenceProvider provider) {
    myProvider = provider;
  }

  public PsiReferenceProvider getProvider() {
    return myProvider;
  }
}
