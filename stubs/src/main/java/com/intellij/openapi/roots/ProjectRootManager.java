// Stand-in for the host IDE platform's roots of a project.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import host.HostProject;

public class ProjectRootManager {
    private static final ProjectRootManager INSTANCE = new ProjectRootManager();

    public static ProjectRootManager getInstance(Project project) {
        return INSTANCE;
    }

    /** The project's content folder, if it has one. */
    public VirtualFile[] getContentRoots() {
        VirtualFile base = HostProject.INSTANCE.getBaseDir();
        return base == null ? VirtualFile.EMPTY_ARRAY : new VirtualFile[]{base};
    }

    public ProjectFileIndex getFileIndex() {
        return new ProjectFileIndex();
    }
}
