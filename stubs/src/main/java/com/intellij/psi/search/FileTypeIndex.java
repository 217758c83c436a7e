// Stand-in for the host IDE platform's index of files by file type: the project's content files of a type.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileTypeIndex {
    public static Collection<VirtualFile> getFiles(FileType fileType, GlobalSearchScope scope) {
        List<VirtualFile> files = new ArrayList<>();
        for (VirtualFile file : FileBasedIndex.getContentFiles(scope.getProject())) {
            if (file.getFileType() == fileType && scope.contains(file)) files.add(file);
        }
        return files;
    }
}
