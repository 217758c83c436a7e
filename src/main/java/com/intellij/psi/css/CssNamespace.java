package com.intellij.psi.css;

import org.jetbrains.annotations.Nullable;

/**
 * An @namespace rule.
 */
public interface CssNamespace extends CssElement {
  /**
   * The prefix, null for the default namespace.
   */
  @Nullable
  String getPrefix();
}
