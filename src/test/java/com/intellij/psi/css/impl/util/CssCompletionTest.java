/*
 * Drives CSS code completion with CompletionRun on texts that mark the caret with '|'. The tests
 * check the lookup strings offered at each position, the text after an item is chosen, the order
 * of items, and how the CSS char filter treats typed characters. The last test runs the
 * command-line entry with a "type" command. That command prints the lookup before any key, then
 * each typed character with the filter's result, then the final text. The test also asserts that a
 * "complete" run at offset 9 of the eight-character file throws IllegalArgumentException.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.codeInsight.completion.CompletionRun;
import com.intellij.codeInsight.lookup.CharFilter;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.CssCharFilter;
import host.HostProject;
import host.Main;
import host.Registry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.intellij.psi.css.CssTestUtil.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssCompletionTest {
  /** A completion in the text at its '|'. */
  private static CompletionRun complete(String textWithCaret) {
    // The first '|' marks the caret. Removing it makes its index the caret offset, so "@M|"
    // becomes "@M" with offset 2.
    final int offset = textWithCaret.indexOf('|');
    // The last argument is false here, while the char-filter test passes true to get a lookup that
    // hides on ':'.
    return new CompletionRun(parse(textWithCaret.substring(0, offset) + textWithCaret.substring(offset + 1)), offset, false);
  }

  private static String choose(String textWithCaret, String lookupString) {
    final CompletionRun run = complete(textWithCaret);
    // Throws when no item has the lookup string, and otherwise returns the text after that item is
    // inserted.
    return run.choose(run.getItems().stream().filter(item -> item.getLookupString().equals(lookupString)).findFirst().orElseThrow());
  }

  @Test
  void offersAtKeywordsUnitsMediaTypesAndImportantByPosition() {
    // At-keywords are offered in this fixed order, not sorted.
    assertEquals(List.of("@import", "@page", "@charset", "@media", "@font-face"), complete("@|").getLookupStrings());
    // The upper-case prefix "@M" still matches "@media".
    assertEquals(List.of("@media"), complete("@M|").getLookupStrings());
    final List<String> units = complete("a{width:10|}").getLookupStrings();
    assertTrue(units.containsAll(List.of("px", "em", "deg", "Hz", "ms", "%")), units.toString());
    // After a number only units are offered, so a keyword such as auto is absent.
    assertFalse(units.contains("auto"));
    assertEquals(List.of("print", "projection"), complete("@media p|{}").getLookupStrings());
    assertEquals(List.of("important"), complete("a{color:red !|}").getLookupStrings());
  }

  @Test
  void insertHandlersAddWhatFollowsTheItem() {
    // Insert handlers add what follows the item: quotes and a semicolon for @import, a space for
    // @font-face, and a semicolon after important. For a property name they add a colon and a
    // space.
    assertEquals("@import \"\";", choose("@|", "@import"));
    assertEquals("@font-face ", choose("@f|", "@font-face"));
    assertEquals("a{width:10px}", choose("a{width:10|}", "px"));
    assertEquals("a{color:red !important;}", choose("a{color:red !|}", "important"));
    assertEquals("a{color: }", choose("a{col|}", "color"));
  }

  @Test
  void templateLookupsInsertTheirDefaultText() {
    // A template item expands to its default text instead of the bare keyword.
    assertEquals("@media screen {\n\n}", choose("@|", "@media"));
    assertEquals("a{background-image: url(\"\")}", choose("a{background-image: u|}", "url"));
  }

  @Test
  void popularColoursComeFirst() {
    final List<String> values = complete("a{border: |}").getLookupStrings();
    // The first seventeen entries, indices 0 to 16, are colours in alphabetical order. Other
    // border values follow, starting with thin and medium.
    assertEquals(List.of("aqua", "black", "blue"), values.subList(0, 3));
    assertEquals(List.of("yellow", "thin", "medium"), values.subList(16, 19));
  }

  @Test
  void charFilterAddsNameCharactersToThePrefixAndHidesTheAutopopupOnColon() {
    final CharFilter filter = (CharFilter)Registry.extensions("com.intellij.lookup.charFilter").stream()
      .filter(CssCharFilter.class::isInstance).findFirst().orElseThrow();
    final Lookup lookup = complete("a{col|}").getLookup();
    // Name characters, including digits, '_', '$' and '-', are added to the prefix.
    for (char c : "aZ9_$-".toCharArray()) {
      assertEquals(CharFilter.Result.ADD_TO_PREFIX, filter.acceptChar(c, 3, lookup), String.valueOf(c));
    }
    for (char c : ":;{ .".toCharArray()) {
      // Punctuation and space get null, which leaves the decision to other filters.
      assertNull(filter.acceptChar(c, 3, lookup), String.valueOf(c));
    }
    // The lookup from a run created with true is hidden when ':' is typed.
    assertEquals(CharFilter.Result.HIDE_LOOKUP, filter.acceptChar(':', 3, new CompletionRun(parse("a{col}"), 5, true).getLookup()));
    final Lookup inHtml = new CompletionRun(PsiFileFactory.getInstance(HostProject.INSTANCE).createFileFromText("a.html", "<p>x</p>"), 4, false).getLookup();
    // Outside a stylesheet the CSS filter returns null even for a letter.
    assertNull(filter.acceptChar('a', 0, inHtml));
  }

  @Test
  void typedCharactersGoThroughTheCharFilterIntoTheLookup(@TempDir Path dir) throws IOException {
    Files.writeString(dir.resolve("a.css"), "a { co }");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The arguments are the command, the language, the file path, caret offset 6 just after "co",
    // and the typed characters. The trace shows 'l' narrowing the lookup to color, ':' selecting
    // that item and closing the lookup, and 'r' typed as plain text, giving "a { color: r }".
    Main.run(new String[]{"type", "CSS", dir.resolve("a.css").toString(), "6", "l:r"}, new PrintStream(out, true, StandardCharsets.UTF_8));
    assertEquals("""
      lookup [color, content, counter-increment, counter-reset]
      'l' ADD_TO_PREFIX [color]
      ':' SELECT_ITEM_AND_FINISH_LOOKUP closed
      'r' typed closed
      a { color: r }""", out.toString(StandardCharsets.UTF_8));
    assertThrows(IllegalArgumentException.class, () -> Main.run(new String[]{"complete", "CSS", dir.resolve("a.css").toString(), "9"}, System.out));
  }
}
