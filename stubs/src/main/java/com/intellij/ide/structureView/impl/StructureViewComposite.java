// Stand-in for the host IDE platform's structure view made of tabs, each a view; it shows the first.
package com.intellij.ide.structureView.impl;

import com.intellij.ide.structureView.StructureView;
import com.intellij.ide.structureView.StructureViewModel;

import javax.swing.Icon;

public class StructureViewComposite implements StructureView {
    private final StructureViewDescriptor[] myViews;

    public StructureViewComposite(StructureViewDescriptor... views) {
        myViews = views;
    }

    public StructureViewDescriptor[] getStructureViewDescriptors() {
        return myViews;
    }

    @Override
    public StructureViewModel getTreeModel() {
        // Always the first tab's model here; the platform gives the selected tab's.
        return myViews[0].structureView.getTreeModel();
    }

    /** A tab: its title, its view and its icon. */
    public static class StructureViewDescriptor {
        public final String title;
        public final StructureView structureView;
        public final Icon icon;

        public StructureViewDescriptor(String title, StructureView structureView, Icon icon) {
            this.title = title;
            this.structureView = structureView;
            this.icon = icon;
        }
    }
}
