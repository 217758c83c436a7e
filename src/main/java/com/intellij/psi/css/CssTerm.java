package com.intellij.psi.css;

/**
 * One term of a value.
 */
public interface CssTerm extends CssElement {
  /**
   * One of the {@link com.intellij.psi.css.impl.CssTermTypes} constants.
   */
  int getTermType();
}
