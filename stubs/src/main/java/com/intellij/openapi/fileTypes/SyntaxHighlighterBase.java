// Stand-in for the host IDE platform's base of syntax highlighters.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import java.util.ArrayList;
import java.util.List;

public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
    /** The keys that are not null, first before second. */
    protected static TextAttributesKey[] pack(TextAttributesKey first, TextAttributesKey second) {
        List<TextAttributesKey> keys = new ArrayList<>();
        if (first != null) keys.add(first);
        if (second != null) keys.add(second);
        return keys.toArray(TextAttributesKey.EMPTY_ARRAY);
    }
}
