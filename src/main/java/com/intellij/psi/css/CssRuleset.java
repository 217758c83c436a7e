package com.intellij.psi.css;

import org.jetbrains.annotations.Nullable;

/**
 * A rule: selectors and a declaration block.
 */
public interface CssRuleset extends CssElement {
  CssRuleset[] EMPTY_ARRAY = new CssRuleset[0];

  CssSelectorList getSelectorList();

  /**
   * Null is allowed; check before reading the declarations.
   */
  @Nullable
  CssBlock getBlock();
}
