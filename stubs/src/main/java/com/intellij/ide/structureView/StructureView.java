// Stand-in for the host IDE platform's structure view: here only the model it shows.
package com.intellij.ide.structureView;

public interface StructureView {
    StructureViewModel getTreeModel();
}
