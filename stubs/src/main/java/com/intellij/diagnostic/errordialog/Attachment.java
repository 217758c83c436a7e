// Stand-in for the host IDE platform's file attached to an error report.
package com.intellij.diagnostic.errordialog;

import com.intellij.openapi.vfs.VirtualFile;

public class Attachment {
    private final String myPath;

    public Attachment(VirtualFile file) {
        myPath = file.getPath();
    }

    @Override
    public String toString() {
        return myPath;
    }
}
