package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

/**
 * Highlighter of the Java code in JSP pages.
 */
public interface JavaInJspHighlighter extends SyntaxHighlighter {
  /**
   * Whether this highlighter colors the given token type.
   */
  boolean isMine(IElementType tokenType);
}
