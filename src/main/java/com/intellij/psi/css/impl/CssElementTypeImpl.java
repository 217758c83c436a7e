package com.intellij.psi.css.impl;

import com.intellij.lang.css.CSSLanguage;

/**
 * An element type of plain CSS.
 */
public class CssElementTypeImpl extends CssElementType {
  /**
   * Types made here always belong to CSSLanguage.INSTANCE, never to a dialect.
   */
  public CssElementTypeImpl(String debugName) {
    super(debugName, CSSLanguage.INSTANCE);
  }
}
