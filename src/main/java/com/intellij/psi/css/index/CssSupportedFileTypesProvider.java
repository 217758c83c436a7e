package com.intellij.psi.css.index;

import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.FileType;

/**
 * Adds a file type whose text CssIndex scans for selectors and colors, with the language that marks
 * its files and a lexer producing CSS tokens for them.
 */
public interface CssSupportedFileTypesProvider {
  /**
   * The id under which implementations register.
   */
  ExtensionPointName<CssSupportedFileTypesProvider> EP_NAME = ExtensionPointName.create("com.intellij.css.supportedFileTypesProvider");

  FileType getSupportedFileType();

  Language getLanguage();

  Lexer getLexer();
}
