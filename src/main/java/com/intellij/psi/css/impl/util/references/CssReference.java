package com.intellij.psi.css.impl.util.references;

import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.Nullable;

/**
 * A reference of the CSS support that explains why it did not resolve.
 */
public interface CssReference extends PsiReference {
  /**
   * The message for an unresolved reference, or null when none is known.
   */
  @Nullable
  String getUnresolvedMessage();
}
