// Stand-in for the host IDE platform's HTML highlighter, to which other languages hand the keys of
// their tokens that can stand embedded in HTML; the stand-in highlights no HTML.
package com.intellij.ide.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

public class HtmlFileHighlighter {
    /**
     * Both maps are dropped here; the platform keeps them to highlight embedded tokens.
     */
    public static void registerEmbeddedTokenAttributes(Map<IElementType, TextAttributesKey> primaryKeys, Map<IElementType, TextAttributesKey> secondaryKeys) {
    }
}
