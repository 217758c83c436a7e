/*
 * Checks the CSS colour annotator from start to finish. Each stylesheet is parsed and run through
 * the highlighting pass, and the resulting annotations are read for their gutter swatch, its
 * colours, its tooltip and its click action. One test turns off the global gutter-preview option
 * and turns it back on in a finally block, so later tests still get swatches. The click helper
 * replaces System.in with the given input so the colour chooser reads its answer from it, then
 * returns the file text after the rewrite.
 */
package com.intellij.psi.css.browse;

import com.intellij.application.options.editor.WebEditorOptions;
import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssFile;
import com.intellij.xml.util.ColorIconCache;
import host.Highlighting;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.intellij.psi.css.CssTestUtil.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssColorAnnotatorTest {
  private static List<Annotation> annotations(PsiFile file) {
    // The pass runs over the whole file, and the tests take its annotations in the order they are
    // returned.
    return Highlighting.run(file).getAnnotations();
  }

  /** Per annotation, its text and the colours of its swatch as #rrggbb. */
  private static List<String> swatches(String css) {
    PsiFile file = parse(css);
    // Each entry is the annotated text, a space, then the icon colours printed as a list. For "a {
    // color: #f00 }" that gives "#f00 [#ff0000]". The %02x format pads each channel to two
    // lowercase hex digits, so rgb(0, 50%, 255) prints as #0080ff.
    return annotations(file).stream().map(a -> a.getTextRange().substring(file.getText()) + " " + Arrays.stream(
      ((ColorIconCache.ColorIcon)a.getGutterIconRenderer().getIcon()).getColors())
      .map(c -> String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue())).toList()).toList();
  }

  @Test
  void showsASwatchWithATooltipForAColourValue() {
    List<Annotation> annotations = annotations(parse("a { color: #f00; width: 1px }"));
    // The width declaration holds no colour, so exactly one annotation is expected.
    assertEquals(1, annotations.size());
    assertEquals(List.of(Color.RED), List.of(((ColorIconCache.ColorIcon)annotations.get(0).getGutterIconRenderer().getIcon()).getColors()));
    String tooltip = annotations.get(0).getGutterIconRenderer().getTooltipText();
    // The message argument prints the whole tooltip when the check fails.
    assertTrue(tooltip.startsWith("<html>") && tooltip.contains("color:") && tooltip.contains("background-color:#ff0000"), tooltip);
  }

  @Test
  void readsEveryNotationAndShorthandColours() {
    // The border annotation's range includes the property name, so its "border: " prefix is cut
    // off before comparing. Its single colour fills all four colours of the swatch.
    assertEquals(List.of("#abc [#aabbcc]", "Coral [#ff7f50]", "rgb(0, 50%, 255) [#0080ff]", "hsl(120, 100%, 25%) [#008000]",
                         "rgba(255, 0, 0, 0.5) [#ff0000]", "1px solid red [#ff0000, #ff0000, #ff0000, #ff0000]"),
                 swatches("a { color: #abc; background-color: Coral; color: rgb(0, 50%, 255); color: hsl(120, 100%, 25%); "
                          + "color: rgba(255, 0, 0, 0.5); border: 1px solid red }").stream()
                   .map(s -> s.startsWith("border: ") ? s.substring("border: ".length()) : s).toList());
    // No swatch is made for two colours in one value, a two-digit hash, inherit, a border without
    // a colour, or a non-colour value.
    assertEquals(List.of(), swatches("a { color: red blue; color: #ab; color: inherit; border: 1px solid; width: 1px }"));
    // The option is global and shared by other tests, so the finally block restores it even when
    // the assertion fails.
    WebEditorOptions.getInstance().setShowCssColorPreviewInGutter(false);
    try {
      assertEquals(List.of(), swatches("a { color: red }"));
    }
    finally {
      WebEditorOptions.getInstance().setShowCssColorPreviewInGutter(true);
    }
  }

  @Test
  void tooltipOfAShorthandWhoseColoursAreGoneIsEmpty() {
    PsiFile file = parse("a { border-color: red }");
    GutterIconRenderer renderer = annotations(file).get(0).getGutterIconRenderer();
    ((CssFile)file).getStylesheet().getRulesets()[0].getBlock().getDeclarations()[0].setValue("red red red red red");
    assertNull(renderer.getTooltipText());
  }

  /** The text after a click on the swatch of the file's only annotation, the chooser answering with the input. */
  private static String click(String css, String input) {
    PsiFile file = parse(css);
    Editor editor = new EditorImpl(null, 0);
    // The click action finds the editor and the file through the event's data context, which is
    // keyed by the data keys' names.
    Map<String, Object> data = Map.of(PlatformDataKeys.EDITOR.getName(), editor, LangDataKeys.PSI_FILE.getName(), file);
    InputStream in = System.in;
    // The previous stream is saved here and put back in finally, so later code reads the real
    // standard input.
    System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
    try {
      annotations(file).get(0).getGutterIconRenderer().getClickAction().actionPerformed(new AnActionEvent(data::get));
    }
    finally {
      System.setIn(in);
    }
    return file.getText();
  }

  @Test
  void clickRewritesTheColourInItsNotation() {
    assertEquals("a { color: #00ff00 }", click("a { color: red }", "#00ff00\n"));
    // The chooser's answer is written in the value's own notation, so an rgb() value stays rgb()
    // and an hsl() value becomes hsl(120, 100%, 50%) for pure green.
    assertEquals("a { color: rgb(0, 255, 0) }", click("a { color: rgb(1, 2, 3) }", "#00ff00\n"));
    assertEquals("a { color: hsl(120, 100%, 50%) }", click("a { color: hsl(0, 0%, 0%) }", "#00ff00\n"));
    // The eight-digit answer carries an alpha of 0x80, which is 128 of 255, written rounded as
    // 0.5. Because of the alpha, the hash notation gives way to rgba().
    assertEquals("a { color: rgba(0, 255, 0, 0.5) }", click("a { color: #000 }", "#00ff0080\n"));
    // With empty input the chooser gets no answer, and the text stays as it was.
    assertEquals("a { color: red }", click("a { color: red }", ""));
  }
}
