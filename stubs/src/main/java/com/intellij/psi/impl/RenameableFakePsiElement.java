// Stand-in for the host IDE platform's element outside any syntax tree that a rename can still name.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

public abstract class RenameableFakePsiElement implements PsiNamedElement {
    private final PsiElement myParent;

    protected RenameableFakePsiElement(PsiElement parent) {
        myParent = parent;
    }

    public abstract String getTypeName();

    public abstract Icon getIcon();

    /** A fake element has no node of its own. */
    @Override
    public ASTNode getNode() {
        return null;
    }

    @Override
    public PsiElement getParent() {
        return myParent;
    }

    @Override
    public PsiFile getContainingFile() {
        return myParent.getContainingFile();
    }

    @Override
    public String getText() {
        return getName();
    }

    @Override
    public boolean isValid() {
        return myParent.isValid();
    }
}
