// Stand-in for the host IDE platform's directory element.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.IncorrectOperationException;

public interface PsiDirectory extends PsiFileSystemItem {
    VirtualFile getVirtualFile();

    String getName();

    /** Makes an empty file of that name in the directory and gives its PSI. */
    PsiFile createFile(String name) throws IncorrectOperationException;
}
