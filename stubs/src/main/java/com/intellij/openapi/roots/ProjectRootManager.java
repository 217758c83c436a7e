// Stand-in for the host IDE platform's roots of a project.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;

public class ProjectRootManager {
    private static final ProjectRootManager INSTANCE = new ProjectRootManager();

    public static ProjectRootManager getInstance(Project project) {
        return INSTANCE;
    }

    public ProjectFileIndex getFileIndex() {
        return new ProjectFileIndex();
    }
}
