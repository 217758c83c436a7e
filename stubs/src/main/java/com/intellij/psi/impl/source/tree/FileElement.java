// Stand-in for the host IDE platform's root node of a file; its PSI is the file, none until a file takes it.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class FileElement extends CompositeElement {
    private PsiElement myFile;

    public FileElement(IElementType type) {
        super(type);
    }

    @Override
    public void setPsi(PsiElement psi) {
        myFile = psi;
        super.setPsi(psi);
    }

    @Override
    public PsiElement getPsi() {
        return myFile;
    }
}
