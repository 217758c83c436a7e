// Stand-in for the host IDE platform's in-memory file system for temporary files (the stand-in makes none).
package com.intellij.openapi.vfs.ex.temp;

import com.intellij.openapi.vfs.VirtualFileSystem;

public abstract class TempFileSystem extends VirtualFileSystem {
}
