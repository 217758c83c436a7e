package com.intellij.psi.css;

/**
 * The comma-separated selectors of a rule.
 */
public interface CssSelectorList extends CssElement {
  /**
   * One entry per comma-separated selector.
   */
  CssSelector[] getSelectors();

  boolean containsErrors();
}
