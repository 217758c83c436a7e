// Stand-in for the host IDE platform's position in a source file: a file and a line counted from 0.
package com.intellij.xdebugger;

import com.intellij.openapi.vfs.VirtualFile;

public interface XSourcePosition {
    int getLine();

    VirtualFile getFile();
}
