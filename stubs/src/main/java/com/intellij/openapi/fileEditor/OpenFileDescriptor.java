// Stand-in for the host IDE platform's place in a file that an editor can be opened at.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileDescriptor {
    private final Project myProject;
    private final VirtualFile myFile;
    private final int myOffset;

    public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
        myProject = project;
        myFile = file;
        myOffset = offset;
    }

    public Project getProject() {
        return myProject;
    }

    public VirtualFile getFile() {
        return myFile;
    }

    public int getOffset() {
        return myOffset;
    }

    /** Opens an editor at the offset; the stand-in has no editors to open. */
    public void navigate(boolean requestFocus) {
    }

    public boolean canNavigate() {
        return myFile.isValid();
    }

    public boolean canNavigateToSource() {
        return canNavigate();
    }
}
