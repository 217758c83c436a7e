// Stand-in for the host IDE platform's model of a structure view: its root and its sorters.
package com.intellij.ide.structureView;

import com.intellij.ide.util.treeView.smartTree.Sorter;

public interface StructureViewModel {
    StructureViewTreeElement getRoot();

    Sorter[] getSorters();
}
