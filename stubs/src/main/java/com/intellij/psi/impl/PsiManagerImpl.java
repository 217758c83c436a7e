// Stand-in for the host IDE platform's PSI manager: one per project, caching the PSI of each file.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageFileViewProviders;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PsiManagerImpl extends PsiManagerEx implements PsiModificationTracker {
    private static final Map<Project, PsiManagerImpl> ourManagers = new HashMap<>();
    private final Project myProject;
    private final Map<VirtualFile, PsiFile> myFiles = new HashMap<>();
    private long myModificationCount;

    private PsiManagerImpl(Project project) {
        myProject = project;
    }

    public static synchronized PsiManagerImpl getInstance(Project project) {
        return ourManagers.computeIfAbsent(project, PsiManagerImpl::new);
    }

    @Override
    public Project getProject() {
        return myProject;
    }

    @Override
    public PsiFile findFile(VirtualFile file) {
        if (file == null || file.isDirectory() || !(file.getFileType() instanceof LanguageFileType)) return null;
        Language language = ((LanguageFileType) file.getFileType()).getLanguage();
        return myFiles.computeIfAbsent(file, f -> LanguageFileViewProviders.createViewProvider(this, f, language, true).getPsi(language));
    }

    /** The PSI of every file asked for so far. */
    public Collection<PsiFile> getCachedFiles() {
        return myFiles.values();
    }

    /** The file's PSI if it has been asked for already, without making one; otherwise null. */
    public PsiFile getCachedFile(VirtualFile file) {
        return myFiles.get(file);
    }

    @Override
    public PsiDirectory findDirectory(VirtualFile file) {
        return file != null && file.isDirectory() ? new PsiDirectoryImpl(this, file) : null;
    }

    @Override
    public PsiModificationTracker getModificationTracker() {
        return this;
    }

    @Override
    public long getModificationCount() {
        return myModificationCount;
    }

    /** Called on every change of a PSI tree of this project. */
    public void psiChanged() {
        myModificationCount++;
    }
}
