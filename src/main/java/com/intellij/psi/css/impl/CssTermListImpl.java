package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssTermList;

/**
 * The value of a declaration: its terms and separators.
 */
final class CssTermListImpl extends CssElementImpl implements CssTermList {
  /**
   * Made by CssTreeElementFactory for CSS_TERM_LIST; it adds no behaviour.
   */
  CssTermListImpl() {
    super(CssElementTypes.CSS_TERM_LIST);
  }
}
