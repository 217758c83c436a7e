// Stand-in for the host IDE platform's PSI element that wraps a syntax tree node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public class ASTWrapperPsiElement implements PsiElement {
    private final ASTNode myNode;

    public ASTWrapperPsiElement(ASTNode node) {
        myNode = node;
    }

    @Override
    public ASTNode getNode() {
        return myNode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + myNode.getElementType() + ")";
    }
}
