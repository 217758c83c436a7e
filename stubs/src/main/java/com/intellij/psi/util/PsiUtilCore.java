// Stand-in for the host IDE platform's PSI helpers.
package com.intellij.psi.util;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;

public class PsiUtilCore {
    public static PsiFile[] toPsiFileArray(Collection<? extends PsiFile> files) {
        return files.toArray(PsiFile.EMPTY_ARRAY);
    }

    /** The base-language file of the element's view when the view has a tree per language, else null. */
    public static PsiFile getTemplateLanguageFile(PsiElement element) {
        FileViewProvider provider = element == null ? null : element.getContainingFile().getViewProvider();
        // Platform returns the base-language file for any view.
        return provider instanceof MultiplePsiFilesPerDocumentFileViewProvider ? provider.getPsi(provider.getBaseLanguage()) : null;
    }
}
