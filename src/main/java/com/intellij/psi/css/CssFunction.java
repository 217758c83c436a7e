package com.intellij.psi.css;

import org.jetbrains.annotations.Nullable;

/**
 * A function term: name(arguments).
 */
public interface CssFunction extends CssElement {
  /**
   * Null is allowed, so check before comparing names.
   */
  @Nullable
  String getFunctionName();
}
