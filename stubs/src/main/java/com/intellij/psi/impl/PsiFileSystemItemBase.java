// Stand-in for the host IDE platform's base of the elements that stand for a file or folder
// without a syntax tree: no text, no user data, equal when they stand for the same file.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

public abstract class PsiFileSystemItemBase implements PsiElement {
    protected final PsiManager myManager;
    protected final VirtualFile myFile;

    protected PsiFileSystemItemBase(PsiManager manager, VirtualFile file) {
        myManager = manager;
        myFile = file;
    }

    public String getName() {
        return myFile.getName();
    }

    @Override
    public ASTNode getNode() {
        return null;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public PsiManager getManager() {
        return myManager;
    }

    @Override
    public <T> T getUserData(Key<T> key) {
        return null;
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((PsiFileSystemItemBase) o).myFile.equals(myFile);
    }

    @Override
    public int hashCode() {
        return myFile.hashCode();
    }
}
