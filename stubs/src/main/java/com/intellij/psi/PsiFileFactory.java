// Stand-in for the host IDE platform's factory of PSI files from text.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageFileViewProviders;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;

public class PsiFileFactory {
    private final Project myProject;

    private PsiFileFactory(Project project) {
        myProject = project;
    }

    public static PsiFileFactory getInstance(Project project) {
        return new PsiFileFactory(project);
    }

    public PsiFile createFileFromText(String name, String text) {
        return createFileFromText(name, FileTypeManager.getInstance().getFileTypeByFileName(name), text);
    }

    public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
        Language language = ((LanguageFileType) fileType).getLanguage();
        return LanguageFileViewProviders.createViewProvider(PsiManager.getInstance(myProject), new LightVirtualFile(name, fileType, text), language, false)
                .getPsi(language);
    }
}
