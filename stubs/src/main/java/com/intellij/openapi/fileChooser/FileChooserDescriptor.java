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

    private String myTitle;
    private String myDescription;

    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars, boolean chooseJarsAsFiles,
                                 boolean chooseJarContents, boolean chooseMultiple) {
        // The jar flags are ignored here; IntelliJ uses them to let archives be chosen.
        this(chooseFiles, chooseFolders, chooseMultiple);
    }

    /** Whether the chooser shows the file: hidden files only when asked. */
    public boolean isFileVisible(VirtualFile file, boolean showHiddenFiles) {
        return showHiddenFiles || !file.getName().startsWith(".");
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    public String getTitle() {
        return myTitle;
    }

    public void setDescription(String description) {
        myDescription = description;
    }

    public String getDescription() {
        return myDescription;
    }

    /** The stand-in's chooser takes a typed path, so it shows no roots. */
    public void setRoots(VirtualFile... roots) {
    }

    /** Whether the file may be chosen: a folder when folders may be, a file when files may be. */
    public boolean isFileSelectable(VirtualFile file) {
        return (file.isDirectory() ? myChooseFolders : myChooseFiles) && isFileVisible(file, true);
    }
}
