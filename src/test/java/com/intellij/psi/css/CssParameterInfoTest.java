/*
 * Checks the CSS parameter-info hint: which values it lists for the property at the caret, and
 * which declaration it anchors to. Each case parses the same three-rule text and places the caret
 * at the first occurrence of a marker string.
 */
package com.intellij.psi.css;

import host.ParameterInfoHint;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.psi.css.CssTestUtil.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssParameterInfoTest {
  /**
   * The three rules give a known property with a partly typed value, two declarations in one rule,
   * and an unknown property "foo".
   */
  private static final String TEXT = "a{width:au}\np{font-family:x;content:y}\nq{foo:1}";

  private static ParameterInfoHint show(String before) {
    return ParameterInfoHint.show("CSS", parse(TEXT), TEXT.indexOf(before));
  }

  @Test
  void listsTheAllowedValuesOfThePropertyAtTheCaret() {
    ParameterInfoHint hint = show("au}");
    assertEquals(List.of("length percentage auto inherit"), hint.getTexts());
    // Worked example: "width" starts at offset 2 in "a{width…", so the hint sits at offset 3, one
    // character past the start of the property name.
    assertEquals(TEXT.indexOf("width") + 1, hint.getHintOffset());
  }

  @Test
  void endsWithFontNameOrStringAndFindsTheDeclarationBeforeTheCaret() {
    assertTrue(show("font-family").getTexts().get(0).endsWith("monospace \"font name\""));
    // The caret sits on the "}" just after "content:y". The hint still finds that declaration,
    // which ends before the caret.
    ParameterInfoHint content = show("}\nq");
    assertEquals("content:y", content.getElement().getText());
    assertEquals(List.of("normal none url open-quote close-quote no-open-quote no-close-quote inherit \"string\""), content.getTexts());
    // "foo" is not a known property, so no declaration is attached to the hint.
    assertNull(show("foo").getElement());
    // With the caret on "p{" there is no declaration before it inside the rule, so there is no
    // element.
    assertNull(show("p{").getElement());
  }
}
