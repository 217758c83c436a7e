// Stand-in for the host IDE platform's view provider of a file with a tree per language.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MultiplePsiFilesPerDocumentFileViewProvider implements FileViewProvider {
    private final PsiManager myManager;
    private final VirtualFile myFile;
    private final Map<Language, PsiFile> myRoots = new HashMap<>();

    protected MultiplePsiFilesPerDocumentFileViewProvider(PsiManager manager, VirtualFile file, boolean physical) {
        myManager = manager;
        myFile = file;
    }

    public abstract Set<Language> getLanguages();

    /** Whether the tree of the language may be reparsed in part after an edit. */
    public boolean supportsIncrementalReparse(Language rootLanguage) {
        return true;
    }

    protected abstract PsiFile createFile(Language language);

    protected abstract MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile file);

    /** The tree of one of the provider's languages, made on first request; null for another language. */
    protected PsiFile getPsiInner(Language target) {
        if (!getLanguages().contains(target)) return null;
        return myRoots.computeIfAbsent(target, this::createFile);
    }

    @Override
    public PsiFile getPsi(Language language) {
        return getPsiInner(language);
    }

    public List<PsiFile> getAllFiles() {
        List<PsiFile> files = new ArrayList<>();
        for (Language language : getLanguages()) files.add(getPsi(language));
        return files;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return myFile;
    }

    @Override
    public CharSequence getContents() {
        return myFile.getContent();
    }

    @Override
    public PsiManager getManager() {
        return myManager;
    }
}
