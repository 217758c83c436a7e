// Stand-in for the host IDE platform's structure view of a file with a tree per language: a
// composite whose first tab is the view of the file's base-language tree that the subclass makes.
package com.intellij.ide.structureView.impl;

import com.intellij.ide.structureView.StructureView;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;

public abstract class TemplateLanguageStructureViewBuilder implements StructureViewBuilder {
    private final FileViewProvider myViewProvider;

    protected TemplateLanguageStructureViewBuilder(PsiFile file) {
        myViewProvider = file.getViewProvider();
    }

    protected abstract StructureViewComposite.StructureViewDescriptor createMainView(FileEditor fileEditor, PsiFile mainFile);

    @Override
    public StructureView createStructureView(FileEditor fileEditor, Project project) {
        // Only the base-language tab here, unlike the platform, which also adds views for the
        // file's other languages.
        return new StructureViewComposite(createMainView(fileEditor, myViewProvider.getPsi(myViewProvider.getBaseLanguage())));
    }
}
