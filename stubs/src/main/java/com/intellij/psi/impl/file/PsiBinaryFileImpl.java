// Stand-in for the host IDE platform's PSI of a file of no language (an image, say): a name, a file
// type and a place on disk, without a tree.
package com.intellij.psi.impl.file;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class PsiBinaryFileImpl implements PsiFile {
    private final PsiManager myManager;
    private final VirtualFile myFile;

    public PsiBinaryFileImpl(PsiManager manager, VirtualFile file) {
        myManager = manager;
        myFile = file;
    }

    @Override
    public FileViewProvider getViewProvider() {
        return new FileViewProvider() {
            public VirtualFile getVirtualFile() {
                return myFile;
            }

            public CharSequence getContents() {
                return "";
            }

            public Language getBaseLanguage() {
                return null;
            }

            public PsiFile getPsi(Language language) {
                return PsiBinaryFileImpl.this;
            }

            public PsiManager getManager() {
                return myManager;
            }
        };
    }

    @Override
    public String getName() {
        return myFile.getName();
    }

    @Override
    public FileType getFileType() {
        return myFile.getFileType();
    }

    @Override
    public long getModificationStamp() {
        return 0;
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
    public <T> T getUserData(Key<T> key) {
        return null;
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PsiBinaryFileImpl && ((PsiBinaryFileImpl) o).myFile.equals(myFile);
    }

    @Override
    public int hashCode() {
        return myFile.hashCode();
    }
}
