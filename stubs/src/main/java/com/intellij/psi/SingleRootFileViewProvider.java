// Stand-in for the host IDE platform's view provider of a file in a single language.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Builds the file's PSI once, straight from its language's parser definition; unlike the platform,
 * a file type with no language is not read as plain text but fails the cast.
 */
public class SingleRootFileViewProvider implements FileViewProvider {
    private final PsiManager myManager;
    private final VirtualFile myFile;
    private final Language myLanguage;
    private PsiFile myPsiFile;

    public SingleRootFileViewProvider(PsiManager manager, VirtualFile file) {
        this(manager, file, ((LanguageFileType) file.getFileType()).getLanguage());
    }

    public SingleRootFileViewProvider(PsiManager manager, VirtualFile file, Language language) {
        myManager = manager;
        myFile = file;
        myLanguage = language;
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
    public Language getBaseLanguage() {
        return myLanguage;
    }

    @Override
    public PsiManager getManager() {
        return myManager;
    }

    @Override
    public PsiFile getPsi(Language language) {
        if (language != myLanguage) return null;
        if (myPsiFile == null) myPsiFile = LanguageParserDefinitions.INSTANCE.forLanguage(language).createFile(this);
        return myPsiFile;
    }
}
