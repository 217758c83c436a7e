// Stand-in for the host IDE platform's element with a name.
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;

public interface PsiNamedElement extends PsiElement {
    String getName();

    PsiElement setName(String name) throws IncorrectOperationException;
}
