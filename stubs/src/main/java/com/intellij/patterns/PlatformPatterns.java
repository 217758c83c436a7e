// Stand-in for the host IDE platform's start of element patterns.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;

import java.util.List;

public class PlatformPatterns {
    public static <T extends PsiElement> PsiElementPattern<T> psiElement(Class<T> aClass) {
        return new PsiElementPattern<>(aClass, List.of());
    }
}
