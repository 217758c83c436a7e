// Stand-in for the host IDE platform's XML highlighter, to which other languages hand the keys of
// their tokens that can stand embedded in XML; the stand-in highlights no XML.
package com.intellij.ide.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

public class XmlFileHighlighter {
    /**
     * Both maps are dropped here; the platform keeps them to highlight embedded tokens.
     */
    public static void registerEmbeddedTokenAttributes(Map<IElementType, TextAttributesKey> primaryKeys, Map<IElementType, TextAttributesKey> secondaryKeys) {
    }
}
