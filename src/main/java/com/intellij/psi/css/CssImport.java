package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * An @import rule.
 */
public interface CssImport extends CssElement {
  /**
   * A shared zero-length array for results with no imports.
   */
  CssImport[] EMPTY_ARRAY = new CssImport[0];

  /**
   * The imported location without quotes.
   */
  String getUriString();

  PsiElement getUriElement();

  boolean isScreen();

  /**
   * The imported file, or null.
   */
  @Nullable
  PsiElement resolve();
}
