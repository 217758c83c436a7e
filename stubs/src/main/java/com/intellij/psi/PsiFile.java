// Stand-in for the host IDE platform's file element.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiManagerImpl;

public interface PsiFile extends PsiFileSystemItem {
    PsiFile[] EMPTY_ARRAY = new PsiFile[0];

    FileViewProvider getViewProvider();

    String getName();

    FileType getFileType();

    long getModificationStamp();

    default VirtualFile getVirtualFile() {
        return getViewProvider().getVirtualFile();
    }

    default PsiFile getOriginalFile() {
        return this;
    }

    default PsiDirectory getContainingDirectory() {
        VirtualFile parent = getVirtualFile().getParent();
        return parent == null ? null : getManager().findDirectory(parent);
    }

    @Override
    default PsiElement getParent() {
        return getContainingDirectory();
    }

    @Override
    default PsiFile getContainingFile() {
        return this;
    }

    /** The host element a file of injected text lies in; a file of its own has none. */
    @Override
    default PsiElement getContext() {
        return null;
    }

    @Override
    default PsiManager getManager() {
        return getViewProvider().getManager();
    }

    @Override
    default boolean isValid() {
        return !(getManager() instanceof PsiManagerImpl && ((PsiManagerImpl) getManager()).isDeleted(this));
    }

    /** Deletes the file; the stand-in's files on disk stay, and the manager reports the file deleted. */
    @Override
    default void delete() {
        ((PsiManagerImpl) getManager()).fileDeleted(this);
    }

    @Override
    default void accept(PsiElementVisitor visitor) {
        visitor.visitFile(this);
    }
}
