// Stand-in for the host IDE platform's directory element over a folder of the file system.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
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

public class PsiDirectoryImpl implements PsiDirectory {
    private final PsiManager myManager;
    private final VirtualFile myFile;

    public PsiDirectoryImpl(PsiManager manager, VirtualFile file) {
        myManager = manager;
        myFile = file;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return myFile;
    }

    @Override
    public String getName() {
        return myFile.getName();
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
    public ASTNode getNode() {
        return null;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public PsiElement getParent() {
        return myManager.findDirectory(myFile.getParent());
    }

    @Override
    public PsiManager getManager() {
        return myManager;
    }

    @Override
    public Project getProject() {
        return myManager.getProject();
    }

    @Override
    public boolean isValid() {
        return myFile.isValid();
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
        return o instanceof PsiDirectoryImpl && ((PsiDirectoryImpl) o).myFile.equals(myFile);
    }

    @Override
    public int hashCode() {
        return myFile.hashCode();
    }
}
