package com.intellij.psi.css.codeStyle;

/**
 * The CSS code style, read by the formatter; one object per project, found through
 * CodeStyleSettings.getCustomSettings.
 */
public class CssCodeStyleSettings {
  /**
   * 0: values are not aligned; 1: the colons of a block's declarations are lined up, with one space
   * before each; 2: the values of a block's declarations start in one column.
   */
  public int VALUE_ALIGNMENT = 0;
  /**
   * Whether a space follows the colon of each declaration.
   */
  public boolean SPACE_AFTER_COLON = true;
  /**
   * Keeps a block written on one line on one line, and keeps the line breaks of the others.
   */
  public boolean KEEP_SINGLE_LINE_BLOCKS = false;
  /**
   * 1: the opening brace goes on the next line; any other value keeps it on the selector's line.
   */
  public int BRACE_PLACEMENT = 0;
  /**
   * Whether a space comes between the selector and '{'.
   */
  public boolean SPACE_BEFORE_OPENING_BRACE = true;
  /**
   * Number of blank lines put between two blocks.
   */
  public int BLANK_LINES_BETWEEN_BLOCKS = 1;
  /**
   * Indents the closing brace like the declarations.
   */
  public boolean ALIGN_CLOSING_BRACE_WITH_PROPERTIES = false;
}
