// Stand-in for the host IDE platform's structure view builder that shows a tree model.
package com.intellij.ide.structureView;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;

public abstract class TreeBasedStructureViewBuilder implements StructureViewBuilder {
    public abstract StructureViewModel createStructureViewModel();

    /** A view of a new model. */
    @Override
    public StructureView createStructureView(FileEditor fileEditor, Project project) {
        StructureViewModel model = createStructureViewModel();
        return () -> model;
    }
}
