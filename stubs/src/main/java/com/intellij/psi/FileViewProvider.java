// Stand-in for the host IDE platform's view of one file's text in its language.
package com.intellij.psi;

import com.intellij.lang.Language;

public interface FileViewProvider {
    String getName();

    CharSequence getContents();

    Language getBaseLanguage();

    PsiFile getPsi(Language language);
}
