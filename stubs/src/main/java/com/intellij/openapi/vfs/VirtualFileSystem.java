// Stand-in for the host IDE platform's virtual file system.
package com.intellij.openapi.vfs;

public abstract class VirtualFileSystem {
    public abstract VirtualFile findFileByPath(String path);
}
