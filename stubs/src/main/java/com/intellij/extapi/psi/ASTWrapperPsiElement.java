// Stand-in for the host IDE platform's PSI element that wraps a syntax tree node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.SharedImplUtil;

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
    public String getText() {
        return myNode.getText();
    }

    @Override
    public PsiElement getParent() {
        return myNode.getTreeParent() == null ? null : myNode.getTreeParent().getPsi();
    }

    @Override
    public PsiFile getContainingFile() {
        return SharedImplUtil.getContainingFile(myNode);
    }
}
