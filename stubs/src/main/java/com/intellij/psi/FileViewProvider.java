// Stand-in for the host IDE platform's view of one file's text in its language.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileViewProvider {
    VirtualFile getVirtualFile();

    CharSequence getContents();

    Language getBaseLanguage();

    PsiFile getPsi(Language language);

    PsiManager getManager();
}
