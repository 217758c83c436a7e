package com.intellij.psi.impl.source.jsp.el;

import com.intellij.lang.Language;

/**
 * The expression language of JSP pages.
 */
public class ELLanguage extends Language {
  public static final ELLanguage INSTANCE = new ELLanguage();

  /**
   * Private, so INSTANCE stays the only EL language object.
   */
  private ELLanguage() {
    super("EL");
  }
}
