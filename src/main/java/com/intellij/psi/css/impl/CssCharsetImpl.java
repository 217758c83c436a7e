/*
 * PSI node for @charset rules, adding nothing beyond its element type.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssCharset;

/**
 * An @charset rule.
 */
final class CssCharsetImpl extends CssElementImpl implements CssCharset {
  CssCharsetImpl() {
    super(CssElementTypes.CSS_CHARSET);
  }
}
