/*
 * Declares the text attribute keys of JSP highlighting by external name; the comment, name,
 * attribute name and value keys copy their defaults from the matching HTML keys of
 * XmlHighlighterColors when this interface is initialised, while the two backgrounds start with
 * empty attributes.
 */
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;

/**
 * Highlighting keys of JSP pages.
 */
public interface JspHighlighterColors {
  TextAttributesKey JSP_COMMENT = TextAttributesKey.createTextAttributesKey("JSP.COMMENT", XmlHighlighterColors.HTML_COMMENT.getDefaultAttributes());
  TextAttributesKey JSP_SCRIPTING_BACKGROUND = TextAttributesKey.createTextAttributesKey("JSP.SCRIPTING_BACKGROUND", new TextAttributes());
  /**
   * Its external name, JSP.DIRECTIVE_BACKGROUND, differs from the field name; color schemes store
   * it under that name.
   */
  TextAttributesKey JSP_ACTION_AND_DIRECTIVE_BACKGROUND = TextAttributesKey.createTextAttributesKey("JSP.DIRECTIVE_BACKGROUND", new TextAttributes());
  TextAttributesKey JSP_ACTION_AND_DIRECTIVE_NAME = TextAttributesKey.createTextAttributesKey("JSP.DIRECTIVE_NAME", XmlHighlighterColors.HTML_TAG_NAME.getDefaultAttributes());
  TextAttributesKey JSP_ATTRIBUTE_NAME = TextAttributesKey.createTextAttributesKey("JSP.ATTRIBUTE_NAME", XmlHighlighterColors.HTML_ATTRIBUTE_NAME.getDefaultAttributes());
  TextAttributesKey JSP_ATTRIBUTE_VALUE = TextAttributesKey.createTextAttributesKey("JSP.ATTRIBUTE_VALUE", XmlHighlighterColors.HTML_ATTRIBUTE_VALUE.getDefaultAttributes());
}
