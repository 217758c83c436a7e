// Stand-in for the host IDE platform's in-memory file, as made for text parsed on its own.
package com.intellij.testFramework;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

public class LightVirtualFile extends VirtualFile {
    private final String myName;
    private final FileType myFileType;
    private final CharSequence myContent;

    public LightVirtualFile(String name, FileType fileType, CharSequence content) {
        myName = name;
        myFileType = fileType;
        myContent = content;
    }

    @Override
    public String getName() {
        return myName;
    }

    @Override
    public String getPath() {
        return "/" + myName;
    }

    @Override
    public VirtualFile getParent() {
        return null;
    }

    @Override
    public VirtualFile[] getChildren() {
        return EMPTY_ARRAY;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public VirtualFileSystem getFileSystem() {
        // Null in this stub; the platform's light file belongs to its own in-memory file system.
        return null;
    }

    @Override
    public CharSequence getContent() {
        return myContent;
    }

    @Override
    public FileType getFileType() {
        return myFileType;
    }
}
