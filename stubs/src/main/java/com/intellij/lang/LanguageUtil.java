// Stand-in for the host IDE platform's language helpers.
package com.intellij.lang;

import com.intellij.psi.PsiElement;

public class LanguageUtil {
    /** Whether the element lies in a file of a template language; the stand-in host has none. */
    public static boolean isInTemplateLanguageFile(PsiElement element) {
        return false;
    }
}
