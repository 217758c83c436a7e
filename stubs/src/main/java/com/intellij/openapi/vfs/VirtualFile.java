// Stand-in for the host IDE platform's file of a virtual file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.UserDataHolderBase;

public abstract class VirtualFile extends UserDataHolderBase {
    public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

    public abstract String getName();

    /** The path with '/' separators. */
    public abstract String getPath();

    public abstract VirtualFile getParent();

    public abstract VirtualFile[] getChildren();

    public abstract boolean isDirectory();

    public abstract boolean isValid();

    public abstract VirtualFileSystem getFileSystem();

    /** The file's text. */
    public abstract CharSequence getContent();

    /** The file's URL: its protocol, "://" and its path. */
    public String getUrl() {
        return "file://" + getPath();
    }

    /** Reads the file again from where it comes from; the stand-in's files are read when asked. */
    public void refresh(boolean asynchronous, boolean recursive) {
    }

    public FileType getFileType() {
        return FileTypeManager.getInstance().getFileTypeByFileName(getName());
    }

    public VirtualFile findChild(String name) {
        for (VirtualFile child : getChildren()) {
            if (child.getName().equals(name)) return child;
        }
        return null;
    }

    /** Follows a relative path of '/'-separated names, '.' and '..'. */
    public VirtualFile findFileByRelativePath(String relativePath) {
        VirtualFile file = this;
        for (String name : relativePath.split("/")) {
            if (file == null) return null;
            if (name.isEmpty() || name.equals(".")) continue;
            file = name.equals("..") ? file.getParent() : file.findChild(name);
        }
        return file;
    }

    @Override
    public String toString() {
        return getPath();
    }
}
