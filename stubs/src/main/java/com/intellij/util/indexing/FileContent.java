// Stand-in for the host IDE platform's file given to an indexer, with its text.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public class FileContent {
    private final VirtualFile myFile;
    private final CharSequence myText;

    public FileContent(VirtualFile file, CharSequence text) {
        myFile = file;
        myText = text;
    }

    public FileType getFileType() {
        return myFile.getFileType();
    }

    public CharSequence getContentAsText() {
        return myText;
    }
}
