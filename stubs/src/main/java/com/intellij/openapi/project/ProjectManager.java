// Stand-in for the host IDE platform's open projects: the stand-in host has one.
package com.intellij.openapi.project;

import host.HostProject;

public class ProjectManager {
    private static final ProjectManager INSTANCE = new ProjectManager();

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    public Project[] getOpenProjects() {
        return new Project[]{HostProject.INSTANCE};
    }
}
