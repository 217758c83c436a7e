// Stand-in for the host IDE platform's icon shown in the editor's gutter beside a line.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

public abstract class GutterIconRenderer {
    public abstract Icon getIcon();

    public String getTooltipText() {
        return null;
    }

    /** What a click on the icon does, or null. */
    public AnAction getClickAction() {
        return null;
    }
}
