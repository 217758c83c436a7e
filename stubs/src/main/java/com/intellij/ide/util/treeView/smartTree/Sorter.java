// Stand-in for the host IDE platform's sorter of the nodes of a tree view.
package com.intellij.ide.util.treeView.smartTree;

import java.util.Comparator;

public interface Sorter {
    /** Orders nodes alphabetically by their presentable text. */
    Sorter ALPHA_SORTER = () -> Comparator.comparing((TreeElement e) -> String.valueOf(e.getPresentation().getPresentableText()),
            String.CASE_INSENSITIVE_ORDER);

    Comparator<TreeElement> getComparator();
}
