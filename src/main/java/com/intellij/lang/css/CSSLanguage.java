package com.intellij.lang.css;

import com.intellij.lang.Language;

/**
 * The language of cascading style sheets.
 */
public class CSSLanguage extends Language {
  public static final CSSLanguage INSTANCE = new CSSLanguage();

  /**
   * Private, so INSTANCE stays the only CSS language object.
   */
  private CSSLanguage() {
    super("CSS");
  }
}
