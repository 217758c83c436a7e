// Stand-in for the host IDE platform's general highlighting keys.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;

/**
 * These keys carry blank default looks, so nothing is coloured.
 */
public interface SyntaxHighlighterColors {
    TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey("STRING", new TextAttributes());
    TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("NUMBER", new TextAttributes());
    TextAttributesKey KEYWORD = TextAttributesKey.createTextAttributesKey("KEYWORD", new TextAttributes());
}
