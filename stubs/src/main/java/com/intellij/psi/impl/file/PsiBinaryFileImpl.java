// Stand-in for the host IDE platform's PSI of a file of no language (an image, say): a name, a file
// type and a place on disk, without a tree.
package com.intellij.psi.impl.file;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiFileSystemItemBase;

public class PsiBinaryFileImpl extends PsiFileSystemItemBase implements PsiFile {
    public PsiBinaryFileImpl(PsiManager manager, VirtualFile file) {
        super(manager, file);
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
    public FileType getFileType() {
        return myFile.getFileType();
    }

    @Override
    public long getModificationStamp() {
        // Always 0 here; the platform gives the file's modification stamp.
        return 0;
    }
}
