/*
 * Settings page for CSS highlighting colors. It lists eleven editable highlighter keys from
 * CssHighlighter under localized names, with no extra color descriptors. A sample stylesheet is
 * rendered through the CSS syntax highlighter so that each key can be previewed.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssFileType;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class CssColorsAndFontsPage implements ColorSettingsPage {
  /**
   * Each descriptor pairs a CssBundle message key, resolved when the class loads, with the
   * CssHighlighter attribute key it edits. Adding a highlighting category means adding both a
   * message and an entry here.
   */
  private static final AttributesDescriptor[] ATTRS = {
    new AttributesDescriptor(CssBundle.message("css.comment"), CssHighlighter.CSS_COMMENT),
    new AttributesDescriptor(CssBundle.message("css.ident"), CssHighlighter.CSS_IDENT),
    new AttributesDescriptor(CssBundle.message("css.property.name"), CssHighlighter.CSS_PROPERTY_NAME),
    new AttributesDescriptor(CssBundle.message("css.property.value"), CssHighlighter.CSS_PROPERTY_VALUE),
    new AttributesDescriptor(CssBundle.message("css.tag.name"), CssHighlighter.CSS_TAG_NAME),
    new AttributesDescriptor(CssBundle.message("css.keyword"), CssHighlighter.CSS_KEYWORD),
    new AttributesDescriptor(CssBundle.message("css.important"), CssHighlighter.CSS_IMPORTANT),
    new AttributesDescriptor(CssBundle.message("css.string"), CssHighlighter.CSS_STRING),
    new AttributesDescriptor(CssBundle.message("css.number"), CssHighlighter.CSS_NUMBER),
    new AttributesDescriptor(CssBundle.message("css.function"), CssHighlighter.CSS_FUNCTION),
    new AttributesDescriptor(CssBundle.message("css.url"), CssHighlighter.CSS_URL)
  };
  private static final ColorDescriptor[] COLORS = ColorDescriptor.EMPTY_ARRAY;

  @NotNull
  public String getDisplayName() {
    return "CSS";
  }

  public Icon getIcon() {
    return CssFileType.INSTANCE.getIcon();
  }

  @NotNull
  public AttributesDescriptor[] getAttributeDescriptors() {
    return ATTRS;
  }

  @NotNull
  public ColorDescriptor[] getColorDescriptors() {
    return COLORS;
  }

  @NotNull
  public SyntaxHighlighter getHighlighter() {
    // Obtains the highlighter from the provider registry with null project and file, so the
    // preview depends on the file type alone.
    return SyntaxHighlighter.PROVIDER.create(CssFileType.INSTANCE, null, null);
  }

  @NotNull
  public String getDemoText() {
    // The sample exercises most listed keys: an @import string, a tag selector with a class,
    // property names and values, a comment, a number with a unit, an rgb() function with numbers,
    // and a url() value. None of the keys needs its own markup in the text.
    return "@import \"manual.css\";\n" +
           "h1.mystyle {\n" +
           "  color:blue; /* TODO: change THIS to yellow for next version! */\n" +
           "  font-size: 15pt;\n" +
           "  border:rgb(255,0,0);\n" +
           "  background:url(hello.jpg);\n" +
           "}";
  }

  /**
   * Null here means no tag-to-key map; the demo text carries no embedded tags, so the highlighter
   * alone colors it.
   */
  public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    return null;
  }
}
