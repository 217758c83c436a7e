package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssExpression;

/**
 * An expression(...) term; the script between the parentheses may get a language injected.
 */
final class CssExpressionImpl extends CssElementImpl implements CssExpression {
  /**
   * Made by CssTreeElementFactory for CSS_EXPRESSION; it adds no behaviour.
   */
  CssExpressionImpl() {
    super(CssElementTypes.CSS_EXPRESSION);
  }
}
