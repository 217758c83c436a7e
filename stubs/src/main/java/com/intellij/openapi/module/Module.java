// Stand-in for the host IDE platform's module of a project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public interface Module {
    Project getProject();

    GlobalSearchScope getModuleContentWithDependenciesScope();
}
