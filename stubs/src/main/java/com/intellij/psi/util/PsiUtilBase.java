// Stand-in for the host IDE platform's PSI helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

import java.util.Collection;

public class PsiUtilBase extends PsiUtilCore {
    public static PsiElement[] toPsiElementArray(Collection<? extends PsiElement> collection) {
        return collection.toArray(PsiElement.EMPTY_ARRAY);
    }
}
