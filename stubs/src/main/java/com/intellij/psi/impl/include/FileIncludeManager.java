// Stand-in for the host IDE platform's record of which files include which; the stand-in host
// records no includes.
package com.intellij.psi.impl.include;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileIncludeManager {
    private static final FileIncludeManager INSTANCE = new FileIncludeManager();

    public static FileIncludeManager getManager(Project project) {
        return INSTANCE;
    }

    public VirtualFile[] getIncludedFiles(VirtualFile file, boolean compileTimeOnly) {
        return VirtualFile.EMPTY_ARRAY;
    }
}
