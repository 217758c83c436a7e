package com.intellij.psi.css;

/**
 * A declaration block, with or without braces.
 */
public interface CssBlock extends CssElement {
  /**
   * The declarations the block holds; StyleCreator copies each one's text into a new rule.
   */
  CssDeclaration[] getDeclarations();
}
