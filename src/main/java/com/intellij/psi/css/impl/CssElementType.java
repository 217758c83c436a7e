package com.intellij.psi.css.impl;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

/**
 * Element types of the CSS language and its dialects.
 */
public class CssElementType extends IElementType {
  /**
   * The language argument ties each type to CSS or to one dialect.
   */
  public CssElementType(String debugName, Language language) {
    super(debugName, language);
  }
}
