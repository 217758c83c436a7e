// Stand-in for the host IDE platform's file-less holder of nodes made from text.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.tree.IFileElementType;

/**
 * Unlike the platform's dummy holder, which has a view provider of its own, this one answers null
 * for its view provider.
 */
public class DummyHolder implements PsiFile {
    private static final IFileElementType DUMMY_HOLDER = new IFileElementType("DUMMY_HOLDER", null);
    private final PsiManager myManager;
    private final FileElement myTree = new FileElement(DUMMY_HOLDER);

    public DummyHolder(PsiManager manager) {
        myManager = manager;
        myTree.setPsi(this);
    }

    public FileElement getTreeElement() {
        return myTree;
    }

    @Override
    public ASTNode getNode() {
        return myTree;
    }

    @Override
    public PsiManager getManager() {
        return myManager;
    }

    @Override
    public FileViewProvider getViewProvider() {
        return null;
    }

    @Override
    public String getName() {
        return "DummyHolder";
    }

    @Override
    public FileType getFileType() {
        return null;
    }

    @Override
    public long getModificationStamp() {
        return 0;
    }
}
