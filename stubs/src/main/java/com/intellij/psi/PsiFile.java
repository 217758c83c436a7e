// Stand-in for the host IDE platform's file element.
package com.intellij.psi;

public interface PsiFile extends PsiElement {
    FileViewProvider getViewProvider();

    String getName();
}
