// Stand-in for the host IDE platform's named key of a highlighting look.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

/**
 * Each call makes a new key, while the platform returns one shared key per name.
 */
public final class TextAttributesKey {
    public static final TextAttributesKey[] EMPTY_ARRAY = new TextAttributesKey[0];
    private final String myExternalName;
    private final TextAttributes myDefaultAttributes;

    private TextAttributesKey(String externalName, TextAttributes defaultAttributes) {
        myExternalName = externalName;
        myDefaultAttributes = defaultAttributes;
    }

    public static TextAttributesKey createTextAttributesKey(String externalName, TextAttributes defaultAttributes) {
        return new TextAttributesKey(externalName, defaultAttributes);
    }


    public TextAttributes getDefaultAttributes() {
        return myDefaultAttributes;
    }

    @Override
    public String toString() {
        return myExternalName;
    }
}
