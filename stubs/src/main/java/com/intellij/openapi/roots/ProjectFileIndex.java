// Stand-in for the host IDE platform's index of a project's files by module.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectFileIndex {
    /** The module whose content holds the file, or null; the stand-in project has no modules. */
    public Module getModuleForFile(VirtualFile file) {
        return null;
    }

    /** Whether the file is one the project ignores; the stand-in project ignores none. */
    public boolean isIgnored(VirtualFile file) {
        return false;
    }
}
