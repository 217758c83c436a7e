/*
 * Singleton language for JSPX documents, tied to its own file type.
 */
package com.intellij.lang.jspx;

import com.intellij.ide.highlighter.JspxFileType;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

/**
 * The JSPX language: JSP documents in XML syntax.
 */
public class JSPXLanguage extends Language {
  /**
   * Sole instance; JspFileViewProviderFactory compares languages to it by identity, so no other
   * may be made.
   */
  public static final JSPXLanguage INSTANCE = new JSPXLanguage();

  private JSPXLanguage() {
    super("JSPX");
  }

  @Override
  public LanguageFileType getAssociatedFileType() {
    return JspxFileType.INSTANCE;
  }
}
