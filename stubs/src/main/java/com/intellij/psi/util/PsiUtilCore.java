// Stand-in for the host IDE platform's PSI helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;

public class PsiUtilCore {
    public static PsiFile[] toPsiFileArray(Collection<? extends PsiFile> files) {
        return files.toArray(PsiFile.EMPTY_ARRAY);
    }

    /** The template-language file of the element's view, or null; the stand-in host has no template languages. */
    public static PsiFile getTemplateLanguageFile(PsiElement element) {
        return null;
    }
}
