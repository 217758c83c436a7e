// Stand-in for the host IDE platform's file type of a language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public abstract class LanguageFileType implements FileType {
    private final Language myLanguage;

    protected LanguageFileType(Language language) {
        myLanguage = language;
    }

    public final Language getLanguage() {
        return myLanguage;
    }

    @Override
    public String toString() {
        return getName();
    }
}
