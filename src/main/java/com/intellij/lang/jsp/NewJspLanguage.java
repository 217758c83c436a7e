/*
 * Singleton language for JSP pages, tied to its own file type.
 */
package com.intellij.lang.jsp;

import com.intellij.ide.highlighter.NewJspFileType;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

/**
 * The JSP language: pages in JSP syntax.
 */
public class NewJspLanguage extends Language {
  /**
   * Sole instance; the private constructor keeps identity comparisons such as lang ==
   * NewJspLanguage.INSTANCE valid.
   */
  public static final NewJspLanguage INSTANCE = new NewJspLanguage();

  private NewJspLanguage() {
    super("JSP");
  }

  @Override
  public LanguageFileType getAssociatedFileType() {
    return NewJspFileType.INSTANCE;
  }
}
