// Stand-in for the host IDE platform's program structure element.
package com.intellij.psi;

import com.intellij.lang.ASTNode;

public interface PsiElement {
    ASTNode getNode();

    String getText();

    PsiElement getParent();

    PsiFile getContainingFile();
}
