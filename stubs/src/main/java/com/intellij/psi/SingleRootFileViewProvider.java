// Stand-in for the host IDE platform's view provider of a file in a single language.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;

public class SingleRootFileViewProvider implements FileViewProvider {
    private final String myName;
    private final CharSequence myText;
    private final Language myLanguage;
    private PsiFile myFile;

    public SingleRootFileViewProvider(String name, CharSequence text, Language language) {
        myName = name;
        myText = text;
        myLanguage = language;
    }

    @Override
    public String getName() {
        return myName;
    }

    @Override
    public CharSequence getContents() {
        return myText;
    }

    @Override
    public Language getBaseLanguage() {
        return myLanguage;
    }

    @Override
    public PsiFile getPsi(Language language) {
        if (language != myLanguage) return null;
        if (myFile == null) myFile = LanguageParserDefinitions.INSTANCE.forLanguage(language).createFile(this);
        return myFile;
    }
}
