package com.intellij.psi.css;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

/**
 * A CSS file.
 */
public interface CssFile extends PsiFile {
  /**
   * A shared zero-length array for results with no files.
   */
  CssFile[] EMPTY_ARRAY = new CssFile[0];

  /**
   * The stylesheet of the file, or null when the file holds none.
   */
  @Nullable
  CssStylesheet getStylesheet();
}
