/*
 * Tests the CSS inspections by parsing a stylesheet or page, running the registered inspections
 * through the highlighting host and comparing each problem as text. Quick fixes are checked by
 * applying one fix to the parsed file and reading its text back. Each test builds its own file, so
 * the tests share no state.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.CssTestUtil;
import host.HostProject;
import host.Highlighting;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static com.intellij.psi.css.CssTestUtil.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssInspectionsTest {
  /** The problems of the registered inspections as "text: message [fixes]". */
  private static List<String> problems(PsiFile file) {
    // Each problem becomes the text under its range, then its message template, then the fix names
    // as a list. For example, a problem on "rde" with no fixes prints as "rde: Invalid property
    // value []", because an empty list prints as "[]".
    return Highlighting.run(file).getProblems().stream().map(p -> p.getTextRange().substring(file.getText()) + ": "
      + p.getDescriptionTemplate() + " " + Arrays.stream(p.getFixes()).map(LocalQuickFix::getName).toList()).toList();
  }

  private static List<String> problems(String css) {
    return problems(parse(css));
  }

  /** The text after the fix of that name of the n-th problem offering it (from 1) is applied. */
  private static String fix(String css, String fixName, int n) {
    PsiFile file = parse(css);
    // Only problems that offer a fix of exactly this name are kept, in the order the highlighting
    // reports them.
    List<ProblemDescriptor> offering = Highlighting.run(file).getProblems().stream()
      .filter(p -> Arrays.stream(p.getFixes()).anyMatch(f -> f.getName().equals(fixName))).toList();
    // The count starts at 1, so n = 2 picks the second matching problem; a smaller list makes get
    // throw and fails the test.
    ProblemDescriptor problem = offering.get(n - 1);
    // The filter above guarantees a fix of that name, so get cannot fail here. The fix edits the
    // parsed file in place, which is why its text is read straight afterwards.
    Arrays.stream(problem.getFixes()).filter(f -> f.getName().equals(fixName)).findFirst().get().applyFix(HostProject.INSTANCE, problem);
    return file.getText();
  }

  @Test
  void reportsTheProblemsOfAStylesheetAndRemovesTheOverwrittenDeclaration() {
    // The sheet holds one case of each inspection: a repeated property, a bad value, an unknown
    // tag name and two values for a one-value property.
    String css = "p { color: red; color: blue; }\na { color: rde; }\nfoo {}\nh1 { color: red blue; }\n";
    assertEquals(List.of(
      "color: red: 'color' is overwritten by a later declaration [Remove the overwritten property]",
      "color: blue: 'color' overwrites 'color' [Remove the overwritten property]",
      "rde: Invalid property value []",
      "foo: The selector matches an unknown element 'foo' [Replace 'foo' with the id selector '#foo', Replace 'foo' with the class selector '.foo']",
      "red blue: 'color' takes one value only []"), problems(css));
    // Fix 1 belongs to the "color: red" problem and deletes that declaration. The spaces on either
    // side of it stay, which leaves the double space after "p {".
    assertEquals("p {  color: blue; }\na { color: rde; }\nfoo {}\nh1 { color: red blue; }\n", fix(css, "Remove the overwritten property", 1));
  }

  @Test
  void checksValuesAgainstTheProperty() {
    assertEquals(List.of("rde: Invalid property value []", "10deg: Invalid property value []"), problems("a { color: rde; width: 10deg }"));
    // Vendor-prefixed and unknown property names draw no value problem.
    assertEquals(List.of(), problems("a { color: red; width: 1px; -moz-opacity: 0.5; foo: bar }"));
  }

  @Test
  void reportsUnresolvedReferences(@TempDir Path dir) throws IOException {
    // b.css is written first so that its import resolves and only missing.css is reported; the ".x
    // #y" selector names no tag and draws nothing.
    CssTestUtil.open(dir, "b.css", "");
    assertEquals(List.of("missing.css: Cannot find file 'missing.css' []"),
                 problems(CssTestUtil.open(dir, "a.css", "@import \"missing.css\";\n@import \"b.css\";\n.x #y { color: red }")));
  }

  @Test
  void findsUnknownTagNamesAndReplacesThemBySelectors() {
    // Each entry is cut at its first ':' to keep only the reported text. Of these selectors only
    // foo and bar are reported; div, *, P and the class and id forms are not.
    assertEquals(List.of("foo", "bar"), problems("foo, div bar[title], .foo, #foo, *, P:hover {}").stream().map(p -> p.substring(0, p.indexOf(':'))).toList());
    assertEquals("#foo:hover {}", fix("foo:hover {}", "Replace 'foo' with the id selector '#foo'", 1));
    assertEquals("div .bar[title] {}", fix("div bar[title] {}", "Replace 'bar' with the class selector '.bar'", 1));
  }

  @Test
  void findsOverwrittenPropertiesInOneBlock() {
    // A repeat of the same value, a property in a separate block and a longhand after its
    // shorthand are all left unreported.
    assertEquals(List.of(), problems("a { color: red; color: red } a { color: blue } a { margin: 2px; margin-top: 1px }"));
    assertEquals(List.of(
      "margin-top: 1px: 'margin-top' is overwritten by a later declaration [Remove the overwritten property]",
      "margin: 2px: 'margin' overwrites 'margin-top' [Remove the overwritten property]"), problems("a { margin-top: 1px; margin: 2px }"));
    // Fix 2 belongs to the "margin: 2px" problem, so the later shorthand is deleted and its
    // trailing space remains.
    assertEquals("a { margin-top: 1px;  }", fix("a { margin-top: 1px; margin: 2px; }", "Remove the overwritten property", 2));
  }

  @Test
  void findsSeveralValuesOfAOneValueProperty() {
    assertEquals(List.of("1px 2px: 'width' takes one value only []"), problems("a { width: 1px 2px }"));
    assertEquals(List.of(), problems("a { margin: 1px 2px; font-family: Arial, serif; border: 1px solid red }"));
  }

  @Test
  void checksTheStyleBlockOfAPage() {
    // The page comes from text, not disk. Only the style block's "width: 1px 2px" is reported; the
    // inline style attribute draws no problem here.
    PsiFile page = PsiFileFactory.getInstance(HostProject.INSTANCE).createFileFromText("a.html",
      "<html><head><style>p { color: red; width: 1px 2px }</style></head><body><p style='color: red'>x</p></body></html>");
    assertEquals(List.of("1px 2px: 'width' takes one value only []"), problems(page));
  }
}
