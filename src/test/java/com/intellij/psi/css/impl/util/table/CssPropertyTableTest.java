/*
 * Checks the CSS property descriptor table. It covers which properties exist, which take several
 * values, and which terms each property accepts. It also covers how shorthand declarations expand
 * into longhands, which terms go to each longhand, and how the property names on offer depend on
 * the media block. Declarations are built by wrapping text in one "a { ... }" ruleset and taking
 * its first declaration.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static com.intellij.psi.css.CssTestUtil.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssPropertyTableTest {
  private static CssDeclaration declaration(String text) {
    // Only the first declaration is returned, so the text must contain at least one declaration.
    return parse("a { " + text + " }").getStylesheet().getRulesets()[0].getBlock().getDeclarations()[0];
  }

  /** The validity of each term of the declaration's value. */
  private static List<Boolean> validity(String text) {
    CssDeclaration declaration = declaration(text);
    CssPropertyDescriptor descriptor = declaration.getDescriptor();
    // Each CssTerm child is checked on its own, so "float: LEFT middle" gives [true, false]: the
    // upper-case keyword passes and middle does not.
    return Arrays.stream(PsiTreeUtil.getChildrenOfType(declaration.getValue(), CssTerm.class)).map(descriptor::isValidValue).toList();
  }

  private static List<String> shorthandValue(CssDeclaration declaration, String longhand) {
    PsiElement[] values = declaration.getShorthandPsiValue(longhand);
    // Returns null when the shorthand gives the longhand no value, so a missing longhand stays
    // distinct from an empty list.
    return values == null ? null : Arrays.stream(values).map(PsiElement::getText).toList();
  }

  @Test
  void offersAndChecksTheValuesOfTheTable() {
    // A null second argument looks up the descriptor without a context element.
    CssPropertyDescriptor borderStyle = CssDescriptorsUtil.getPropertyDescriptor("border-style", null);
    assertTrue(Arrays.asList(borderStyle.getAllVariants()).containsAll(List.of("solid", "dashed", "inherit")));
    assertFalse(CssDescriptorsUtil.getPropertyDescriptor("float", null).isMultiValueProperty());
    assertTrue(CssDescriptorsUtil.getPropertyDescriptor("font", null).isMultiValueProperty());
    // An unknown property yields null, not a descriptor.
    assertNull(CssDescriptorsUtil.getPropertyDescriptor("no-such-property", null));

    assertEquals(List.of(true, false), validity("float: LEFT middle"));
    // A unitless 0 and a percentage pass for width, and an angle does not.
    assertEquals(List.of(true, true, false, true), validity("width: 10px 0 10deg 50%"));
    assertEquals(List.of(true, true, true, false), validity("color: #fff red rgb(1, 2, 3) 10px"));
    // rect() is accepted for clip, and circle() is not.
    assertEquals(List.of(true, false), validity("clip: rect(1px, 2px, 3px, 4px) circle(1px)"));

    CssImageValue image = new CssImageValue();
    // url(), image() and cross-fade() count as image values, and circle() does not.
    assertEquals(List.of(true, true, true, false), Arrays.stream(PsiTreeUtil.getChildrenOfType(
      declaration("background-image: url(a.png) image(b.png) cross-fade(url(a.png), url(b.png), 50%) circle(1px)").getValue(), CssTerm.class))
      .map(image::isValueBelongs).toList());
  }

  @Test
  void expandsFourValueShorthandsBySide() {
    CssDeclaration margin = declaration("margin: 1px 2px 3px");
    assertTrue(margin.isShorthandProperty());
    // The longhands come in the order top, right, bottom, left.
    assertEquals(List.of("margin-top", "margin-right", "margin-bottom", "margin-left"), List.of(margin.expandShorthandProperty()));
    assertEquals(List.of("1px"), shorthandValue(margin, "margin-top"));
    // With three values, left takes the second value as right does, and bottom takes the third.
    assertEquals(List.of("2px"), shorthandValue(margin, "margin-left"));
    assertEquals(List.of("3px"), shorthandValue(margin, "margin-bottom"));

    CssDeclaration borderWidth = declaration("border-width: thin 2px");
    // With two values, bottom repeats the first value and left takes the second.
    assertEquals(List.of("thin"), shorthandValue(borderWidth, "border-bottom-width"));
    assertEquals(List.of("2px"), shorthandValue(borderWidth, "border-left-width"));
    assertFalse(declaration("width: 1px").isShorthandProperty());
  }

  @Test
  void givesEachLonghandItsPartOfTheShorthand() {
    CssDeclaration border = declaration("border: 1px solid red");
    // A full border expands into a width, a style and a colour longhand for each side.
    assertTrue(List.of(border.expandShorthandProperty()).containsAll(List.of("border-top-width", "border-left-style", "border-right-color")));
    // Each term goes to the longhands of its kind, on every side.
    assertEquals(List.of("red"), shorthandValue(border, "border-left-color"));
    assertEquals(List.of("solid"), shorthandValue(border, "border-top-style"));

    CssDeclaration font = declaration("font: bold 12px/1.5 Arial, serif");
    assertEquals(List.of("bold"), shorthandValue(font, "font-weight"));
    assertEquals(List.of("12px"), shorthandValue(font, "font-size"));
    // font-family takes every family after the size, as two separate elements without the comma.
    assertEquals(List.of("Arial", "serif"), shorthandValue(font, "font-family"));
    // font-style gets no term from this value, so the helper returns null.
    assertNull(shorthandValue(font, "font-style"));
  }

  @Test
  void knowsPropertyNamesAndTagNamesThroughTheProvider() {
    CssDeclaration screen = declaration("color: red");
    // The true flag includes rulesets nested in @media, so this is the declaration inside the
    // aural block.
    CssDeclaration aural = parse("@media aural { a { color: red } }").getStylesheet().getRulesets(true)[0].getBlock().getDeclarations()[0];
    CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(screen);
    // azimuth is offered only inside the aural media block.
    assertFalse(Arrays.asList(provider.getPropertyNames(screen)).contains("azimuth"));
    assertTrue(Arrays.asList(provider.getPropertyNames(aural)).containsAll(List.of("azimuth", "color")));
    // "DIV" is accepted as a tag name despite its case, and the unknown "foo" is not.
    assertTrue(CssDescriptorsUtil.isPossibleSelector("DIV", screen));
    assertFalse(CssDescriptorsUtil.isPossibleSelector("foo", screen));
  }
}
