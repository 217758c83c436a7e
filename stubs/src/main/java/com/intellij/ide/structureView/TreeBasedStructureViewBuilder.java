// Stand-in for the host IDE platform's structure view builder that shows a tree model.
package com.intellij.ide.structureView;

public abstract class TreeBasedStructureViewBuilder implements StructureViewBuilder {
    public abstract StructureViewModel createStructureViewModel();
}
