/*
 * Finds the CSS colour settings page among the registered pages by its display name and checks its
 * icon, its attribute descriptors and its demo text. The demo is lexed with the page's own
 * highlighter, and the keys of every token are collected. That set must equal the described keys
 * minus the important key. So the demo shows each other described key, and it uses no key that has
 * no descriptor.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.psi.css.CssFileType;
import host.Registry;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class CssColorsAndFontsPageTest {
  @Test
  void namesTheCssKeysAndHighlightsTheDemoWithThem() {
    ColorSettingsPage page = Registry.extensions("com.intellij.colorSettingsPage").stream().map(ColorSettingsPage.class::cast)
      .filter(p -> p.getDisplayName().equals("CSS")).findFirst().orElseThrow();
    assertSame(CssFileType.ICON, page.getIcon());
    AttributesDescriptor[] descriptors = page.getAttributeDescriptors();
    // The page describes eleven keys, and the third is the property-name key.
    assertEquals(11, descriptors.length);
    assertEquals("Property name", descriptors[2].getDisplayName());
    assertSame(CssHighlighter.CSS_PROPERTY_NAME, descriptors[2].getKey());
    // The page has no colour descriptors, only attribute descriptors.
    assertEquals(0, page.getColorDescriptors().length);

    SyntaxHighlighter highlighter = page.getHighlighter();
    Lexer lexer = highlighter.getHighlightingLexer();
    Set<TextAttributesKey> used = new HashSet<>();
    for (lexer.start(page.getDemoText()); lexer.getTokenType() != null; lexer.advance()) {
      // A token may map to several keys or none, and all of them are collected.
      used.addAll(Arrays.asList(highlighter.getTokenHighlights(lexer.getTokenType())));
    }
    Set<TextAttributesKey> described = new HashSet<>();
    for (AttributesDescriptor descriptor : descriptors) described.add(descriptor.getKey());
    described.remove(CssHighlighter.CSS_IMPORTANT); // the demo has no !important
    // Set equality checks both directions: every remaining described key is used, and every used
    // key is described.
    assertEquals(described, used);
  }
}
