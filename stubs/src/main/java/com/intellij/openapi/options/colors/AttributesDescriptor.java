// Stand-in for the host IDE platform's entry of a colour settings page: a display name and its key.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;

public class AttributesDescriptor {
    private final String myDisplayName;
    private final TextAttributesKey myKey;

    public AttributesDescriptor(String displayName, TextAttributesKey key) {
        myDisplayName = displayName;
        myKey = key;
    }

    public String getDisplayName() {
        return myDisplayName;
    }

    public TextAttributesKey getKey() {
        return myKey;
    }
}
