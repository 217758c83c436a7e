// Stand-in for the host IDE platform's helper that maps files to the roots their paths are relative to.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import host.HostProject;

public class FileReferenceHelper {
    /** The folder of the project's content that holds the file, or null when the file is outside it. */
    public PsiFileSystemItem findRoot(Project project, VirtualFile file) {
        VirtualFile root = project instanceof HostProject ? ((HostProject) project).getBaseDir() : null;
        for (VirtualFile f = file; root != null && f != null; f = f.getParent()) {
            if (f.equals(root)) return getPsiFileSystemItem(project, root);
        }
        return null;
    }

    /** The PSI of the file or folder. */
    public PsiFileSystemItem getPsiFileSystemItem(Project project, VirtualFile file) {
        PsiManager manager = PsiManager.getInstance(project);
        return file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
    }
}
