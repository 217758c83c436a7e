// Stand-in for the host IDE platform's directory element over a folder of the file system.
package com.intellij.psi.impl;

import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.IncorrectOperationException;

public class PsiDirectoryImpl extends PsiFileSystemItemBase implements PsiDirectory {
    public PsiDirectoryImpl(PsiManager manager, VirtualFile file) {
        super(manager, file);
    }

    @Override
    public VirtualFile getVirtualFile() {
        return myFile;
    }

    /** The file is made empty in memory, in this folder (files on disk are never written); a file of that name already there is refused. */
    @Override
    public PsiFile createFile(String name) throws IncorrectOperationException {
        if (myFile.findChild(name) != null) throw new IncorrectOperationException("cannot create " + name + ": a file of that name already exists");
        return myManager.findFile(new LightVirtualFile(name, FileTypeManager.getInstance().getFileTypeByFileName(name), "") {
            @Override
            public String getPath() {
                return myFile.getPath() + "/" + name;
            }

            @Override
            public VirtualFile getParent() {
                return myFile;
            }
        });
    }

    @Override
    public PsiElement getParent() {
        return myManager.findDirectory(myFile.getParent());
    }

    @Override
    public boolean isValid() {
        return myFile.isValid();
    }
}
