/*
 * Checks the CSS file type registration and the syntax highlighter's lexer. tokens runs a lexer
 * over part of a text from a given start state and lists each non-whitespace token as its type and
 * text. One test compares a whole token stream this way. Another checks that lexing restarted
 * mid-text matches the tail of a full pass.
 */
package com.intellij.psi.css;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.CssHighlighterLexer;
import com.intellij.psi.xml.XmlTokenType;
import host.HostProject;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CssHighlightingTest {
  /**
   * Created once from the highlighter provider for the CSS file type; each getHighlightingLexer
   * call supplies a lexer to restart.
   */
  private static final SyntaxHighlighter HIGHLIGHTER = SyntaxHighlighter.PROVIDER.create(CssFileType.INSTANCE, HostProject.INSTANCE, null);

  private static List<String> tokens(Lexer lexer, CharSequence text, int start, int state) {
    List<String> tokens = new ArrayList<>();
    for (lexer.start(text, start, text.length(), state); lexer.getTokenType() != null; lexer.advance()) {
      // Whitespace is left out, so the expected lists show only meaningful tokens.
      if (lexer.getTokenType() != CssElementTypes.CSS_WHITE_SPACE) {
        tokens.add(lexer.getTokenType() + " " + text.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()));
      }
    }
    return tokens;
  }

  @Test
  void registersTheFileType() {
    assertSame(CssFileType.INSTANCE, FileTypeManager.getInstance().getFileTypeByFileName("site.css"));
    assertEquals("CSS", CssFileType.INSTANCE.getLanguage().getID());
    assertEquals("Cascading style sheet", CssFileType.INSTANCE.getDescription());
    assertNotNull(CssFileType.INSTANCE.getIcon());
  }

  @Test
  void tellsTagsPropertiesValuesAndKeywordsApart() {
    List<String> tokens = tokens(HIGHLIGHTER.getHighlightingLexer(), "@media print { div.div { color: red; foo: bar } }", 0, 0);
    // Context decides the type. div before the period is a tag name but the div after it is a
    // plain identifier. color is a property name with red as its property value, while foo is also
    // a property name but its value bar stays an identifier.
    assertEquals(List.of("CSS_KEYWORD @media", "CSS_IDENT print", "CSS_LBRACE {", "CSS_TAG_NAME div", "CSS_PERIOD .",
        "CSS_IDENT div", "CSS_LBRACE {", "CSS_PROPERTY_NAME color", "CSS_COLON :", "CSS_PROPERTY_VALUE red", "CSS_SEMICOLON ;",
        "CSS_PROPERTY_NAME foo", "CSS_COLON :", "CSS_IDENT bar", "CSS_RBRACE }", "CSS_RBRACE }"), tokens);
    // A property name maps to two attribute keys, and the CDO token is highlighted as an HTML
    // comment.
    assertEquals("[CSS.PROPERTY_NAME, CSS.PROPERTY_NAME]", Arrays.toString(HIGHLIGHTER.getTokenHighlights(CssElementTypes.CSS_PROPERTY_NAME)));
    assertEquals("[HTML_COMMENT]", Arrays.toString(HIGHLIGHTER.getTokenHighlights(CssElementTypes.CSS_CDO)));
  }

  @Test
  void restartsFromAnyTokenAndInsideStyleAttributes() {
    String text = "a { color: red; background: url(x.png) } b:hover { width: 1px }";
    Lexer lexer = HIGHLIGHTER.getHighlightingLexer();
    List<int[]> starts = new ArrayList<>();
    // Records every token's start offset and the lexer state there. Restarting a fresh lexer from
    // any such pair must give exactly the last rest.size() tokens of a full pass.
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      starts.add(new int[]{lexer.getTokenStart(), lexer.getState()});
    }
    List<String> all = tokens(lexer, text, 0, 0);
    for (int[] start : starts) {
      List<String> rest = tokens(HIGHLIGHTER.getHighlightingLexer(), text, start[0], start[1]);
      assertEquals(all.subList(all.size() - rest.size(), all.size()), rest);
    }
    // Started from the embedded state for an attribute value, the lexer reads a bare declaration
    // list as in a style attribute, so color is a property name with no braces around it.
    CssHighlighterLexer styleLexer = new CssHighlighterLexer();
    assertEquals(List.of("CSS_PROPERTY_NAME color", "CSS_COLON :", "CSS_PROPERTY_VALUE red"),
        tokens(styleLexer, "color: red", 0, styleLexer.getEmbeddedInitialState(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN)));
  }
}
