// Stand-in for the host IDE platform's references of a '/'-separated path, one per segment.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReferenceProvider;
import host.HostProject;

import java.util.ArrayList;
import java.util.List;

public class FileReferenceSet {
    private final PsiElement myElement;
    private final String myPath;
    private final boolean myCaseSensitive;
    private final FileType[] mySuitableFileTypes;
    private final FileReference[] myReferences;

    /**
     * A path relative to the element's file, or from the project's folder when it starts with '/';
     * the path starts at startInElement in the element's text. The last segment may be empty (a path
     * ending in '/') only when allowEmptyFileReferenceAtEnd.
     */
    public FileReferenceSet(String str, PsiElement element, int startInElement, PsiReferenceProvider provider,
                            boolean isCaseSensitive, boolean allowEmptyFileReferenceAtEnd, FileType[] suitableFileTypes) {
        myElement = element;
        myPath = str;
        myCaseSensitive = isCaseSensitive;
        mySuitableFileTypes = suitableFileTypes;
        List<FileReference> references = new ArrayList<>();
        int start = str.startsWith("/") ? 1 : 0;
        while (start <= str.length()) {
            int end = str.indexOf('/', start);
            if (end < 0) end = str.length();
            boolean last = end == str.length();
            if (end > start || last && allowEmptyFileReferenceAtEnd && start > 0) {
                references.add(new FileReference(this, new TextRange(startInElement + start, startInElement + end),
                        references.size(), str.substring(start, end)));
            }
            start = end + 1;
        }
        myReferences = references.toArray(FileReference.EMPTY);
    }

    public FileReference[] getAllReferences() {
        return myReferences;
    }

    PsiElement getElement() {
        return myElement;
    }

    boolean isCaseSensitive() {
        return myCaseSensitive;
    }

    FileType[] getSuitableFileTypes() {
        return mySuitableFileTypes;
    }

    boolean isSoft() {
        return false;
    }

    /** The folder the first segment is looked up in. */
    VirtualFile getStartDirectory() {
        if (myPath.startsWith("/")) return HostProject.INSTANCE.getBaseDir();
        PsiFile file = myElement.getContainingFile().getOriginalFile();
        VirtualFile virtualFile = file.getVirtualFile();
        return virtualFile == null ? null : virtualFile.getParent();
    }
}
