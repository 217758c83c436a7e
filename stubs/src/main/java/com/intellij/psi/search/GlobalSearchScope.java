// Stand-in for the host IDE platform's set of files a search looks at.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import host.HostProject;

public abstract class GlobalSearchScope {
    private final Project myProject;

    protected GlobalSearchScope(Project project) {
        myProject = project;
    }

    public Project getProject() {
        return myProject;
    }

    public abstract boolean contains(VirtualFile file);

    /** Every file the project sees (the stand-in project has no libraries). */
    public static GlobalSearchScope allScope(Project project) {
        return new GlobalSearchScope(project) {
            @Override
            public boolean contains(VirtualFile file) {
                // Any file counts; the platform's scope excludes files outside project and
                // libraries.
                return true;
            }
        };
    }

    /** The files under the project's content folder. */
    public static GlobalSearchScope projectScope(Project project) {
        return new GlobalSearchScope(project) {
            @Override
            public boolean contains(VirtualFile file) {
                VirtualFile root = project instanceof HostProject ? ((HostProject) project).getBaseDir() : null;
                for (VirtualFile f = file; root != null && f != null; f = f.getParent()) {
                    if (f.equals(root)) return true;
                }
                return false;
            }
        };
    }
}
