// Stand-in for the host IDE platform's lookup of a language's view provider factory.
package com.intellij.lang;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;

public class LanguageFileViewProviders extends LanguageExtension<FileViewProviderFactory> {
    public static final LanguageFileViewProviders INSTANCE = new LanguageFileViewProviders();

    private LanguageFileViewProviders() {
        super("com.intellij.lang.fileViewProviderFactory");
    }

    /** The view provider of the file in the language: the one the registered factory makes, else a single-root one. */
    public static FileViewProvider createViewProvider(PsiManager manager, VirtualFile file, Language language, boolean physical) {
        FileViewProviderFactory factory = INSTANCE.forLanguage(language);
        return factory != null ? factory.createFileViewProvider(file, language, manager, physical)
                : new SingleRootFileViewProvider(manager, file, language);
    }
}
