// Stand-in for the host IDE platform's project search scopes.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public class ProjectScope {
    public static GlobalSearchScope getAllScope(Project project) {
        return GlobalSearchScope.allScope(project);
    }

    public static GlobalSearchScope getProjectScope(Project project) {
        return GlobalSearchScope.projectScope(project);
    }
}
