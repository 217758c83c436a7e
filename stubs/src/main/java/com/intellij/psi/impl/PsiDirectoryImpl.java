// Stand-in for the host IDE platform's directory element over a folder of the file system.
package com.intellij.psi.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class PsiDirectoryImpl extends PsiFileSystemItemBase implements PsiDirectory {
    public PsiDirectoryImpl(PsiManager manager, VirtualFile file) {
        super(manager, file);
    }

    @Override
    public VirtualFile getVirtualFile() {
        return myFile;
    }

    /** The file is made on disk; a file of that name already there is refused. */
    @Override
    public PsiFile createFile(String name) throws IncorrectOperationException {
        try {
            Path path = Files.createFile(Path.of(myFile.getPath(), name));
            return myManager.findFile(LocalFileSystem.getInstance().findFileByPath(path.toString()));
        } catch (IOException e) {
            throw new IncorrectOperationException("cannot create " + name + ": " + e);
        }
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
