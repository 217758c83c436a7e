// Stand-in for the host IDE platform's element type: a named node or token kind of a language.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IElementType {
    private final String myDebugName;
    private final Language myLanguage;

    public IElementType(String debugName, Language language) {
        myDebugName = debugName;
        myLanguage = language;
    }

    public Language getLanguage() {
        return myLanguage;
    }

    @Override
    public String toString() {
        return myDebugName;
    }
}
