/*
 * Reformats parsed stylesheets with the formatter engine and compares the resulting text under the
 * project's CSS code style. Some tests change fields of the project's shared custom settings
 * object. So the three fields they touch are saved before every test and written back after it,
 * which keeps the tests independent of each other.
 */
package com.intellij.psi.css.impl.util.editor;

import com.intellij.formatting.FormatterEngine;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.css.codeStyle.CssCodeStyleSettings;
import host.HostProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.intellij.psi.css.CssTestUtil.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;

class CssFormatterTest {
  /**
   * The project's own settings object, changed in place by the tests.
   */
  private CssCodeStyleSettings mySettings;
  /**
   * These three values are the ones found before the test, restored afterwards.
   */
  private int myValueAlignment;
  private boolean myKeepSingleLineBlocks;
  private int myBracePlacement;

  @BeforeEach
  void saveSettings() {
    mySettings = CodeStyleSettingsManager.getSettings(HostProject.INSTANCE).getCustomSettings(CssCodeStyleSettings.class);
    myValueAlignment = mySettings.VALUE_ALIGNMENT;
    myKeepSingleLineBlocks = mySettings.KEEP_SINGLE_LINE_BLOCKS;
    myBracePlacement = mySettings.BRACE_PLACEMENT;
  }

  @AfterEach
  void restoreSettings() {
    mySettings.VALUE_ALIGNMENT = myValueAlignment;
    mySettings.KEEP_SINGLE_LINE_BLOCKS = myKeepSingleLineBlocks;
    mySettings.BRACE_PLACEMENT = myBracePlacement;
  }

  private static String format(String text) {
    return FormatterEngine.reformat(parse(text));
  }

  @Test
  void reformatsMessyStylesheetThroughRegisteredFormatter() {
    // The default output has a four-space indent, a space before '{', and a space after each
    // colon. No semicolon is added after the last declaration.
    assertEquals("a {\n    color: red;\n    margin: 0 10px\n}", format("a{color:red;margin:0 10px}"));
    String messy = "@import   url(\"x.css\")  screen ;\n@namespace  svg   url( x ) ;\n/* top */\nh1,h2,\n  h3{color : red ;\n" +
                   "font-size:12 px;margin:0 10% -3px  }\n\n\n\n.p{ background:url( \"a.png\" ) no-repeat; /* why */\n" +
                   "  border : 1px solid #fff }\n@media print{ .a{ color:blue } .b{font:bold 12px/1.5 serif} }\n";
    // Runs of spaces collapse, url( x ) is trimmed and "12 px" is joined to 12px. Several blank
    // lines become one, and one blank line is put between top-level rules. A trailing comment
    // stays on its declaration's line, and rules nested in @media are indented one more level.
    assertEquals("@import url(\"x.css\") screen;\n@namespace svg url(x);\n/* top */\nh1, h2,\nh3 {\n    color: red;\n    font-size: 12px;\n" +
                 "    margin: 0 10% -3px\n}\n\n.p {\n    background: url(\"a.png\") no-repeat; /* why */\n" +
                 "    border: 1px solid #fff\n}\n\n@media print {\n    .a {\n        color: blue\n    }\n\n" +
                 "    .b {\n        font: bold 12px/1.5 serif\n    }\n}\n", format(messy));
  }

  @Test
  void alignsColonsOrValuesOfOneBlock() {
    String text = ".a{color:red;margin-left:0 1px}";
    // Value 1 pads before the colon so the colons line up, and value 2 keeps the colon after the
    // name and pads before the value. The column is set by the longest name in the block,
    // "margin-left".
    mySettings.VALUE_ALIGNMENT = 1;
    assertEquals(".a {\n    color       : red;\n    margin-left : 0 1px\n}", format(text));
    mySettings.VALUE_ALIGNMENT = 2;
    assertEquals(".a {\n    color:       red;\n    margin-left: 0 1px\n}", format(text));
  }

  @Test
  void keepsSingleLineBlocksAndLineBreaks() {
    mySettings.KEEP_SINGLE_LINE_BLOCKS = true;
    // The one-line block .a stays on one line, and .b keeps its line breaks and its closing brace
    // after "x: 1". The blank lines between its declarations are dropped.
    assertEquals(".a { color: red }\n\n.b {\n    color: red;\n    x: 1 }",
                 format(".a{color:red}\n.b {\n  color: red;\n\n\n  x: 1 }"));
  }

  @Test
  void putsOpeningBraceOnNextLine() {
    mySettings.BRACE_PLACEMENT = 1;
    // Value 1 moves '{' to its own line under the selector.
    assertEquals(".a\n{\n    color: red\n}", format(".a {color:red}"));
  }
}
