// Stand-in for the host IDE platform's lookup of the project's local files behind a remote URL.
package com.intellij.openapi.fileEditor.impl.http;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JumpFromRemoteFileToLocalAction {
    /** The files of the project's content named fileName. */
    public static Collection<VirtualFile> findLocalFiles(Project project, String url, String fileName) {
        List<VirtualFile> result = new ArrayList<>();
        for (VirtualFile root : ProjectRootManager.getInstance(project).getContentRoots()) collect(root, fileName, result);
        return result;
    }

    private static void collect(VirtualFile file, String fileName, List<VirtualFile> result) {
        if (!file.isDirectory() && file.getName().equals(fileName)) result.add(file);
        for (VirtualFile child : file.getChildren()) collect(child, fileName, result);
    }
}
