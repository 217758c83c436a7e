// Stand-in for the host IDE platform's description of what a file chooser lets the user choose.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

public class FileChooserDescriptor {
    private final boolean myChooseFiles;
    private final boolean myChooseFolders;

    /** The stand-in's chooser gives one file at a time, whatever chooseMultiple says. */
    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseMultiple) {
        myChooseFiles = chooseFiles;
        myChooseFolders = chooseFolders;
    }

    /** Whether the file may be chosen: a folder when folders may be, a file when files may be. */
    public boolean isFileSelectable(VirtualFile file) {
        return file.isDirectory() ? myChooseFolders : myChooseFiles;
    }
}
