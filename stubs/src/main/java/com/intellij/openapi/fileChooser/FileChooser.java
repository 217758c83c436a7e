// Stand-in for the host IDE platform's file chooser dialog: asks a path on the console.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import host.Console;

import java.awt.Component;
import java.nio.file.Path;

public class FileChooser {
    /**
     * Asks the path of one file (relative paths from the working directory) and reads one line. End
     * of input (Cancel), a path of no file, or a file the descriptor does not let be chosen gives null.
     */
    public static VirtualFile chooseFile(Project project, FileChooserDescriptor descriptor, VirtualFile toSelect) {
        return chooseFile((Component) null, descriptor, toSelect);
    }

    public static VirtualFile chooseFile(Component parent, FileChooserDescriptor descriptor, VirtualFile toSelect) {
        if (descriptor.getTitle() != null) System.out.println(descriptor.getTitle() + (descriptor.getDescription() == null ? "" : ": " + descriptor.getDescription()));
        System.out.println("Path of the file" + (toSelect == null ? "" : " [" + toSelect.getPath() + "]") + ":");
        String line = Console.readLine();
        if (line == null || line.isBlank()) return null;
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(Path.of(line.trim()).toAbsolutePath().toString());
        return file != null && descriptor.isFileSelectable(file) ? file : null;
    }
}
