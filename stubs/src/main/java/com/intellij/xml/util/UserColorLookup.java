// Stand-in for the host IDE platform's completion value that lets the user pick a colour; the
// stand-in's colour chooser asks on the console.
package com.intellij.xml.util;

import com.intellij.codeInsight.lookup.DeferredUserLookupValue;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.openapi.project.Project;
import com.intellij.ui.ColorChooser;

import java.awt.Color;

public class UserColorLookup implements DeferredUserLookupValue<Object> {
    @Override
    public String getPresentation() {
        return "choose a colour...";
    }

    /** The chosen colour, as #rrggbb, becomes the item's text; no choice cancels the item. */
    @Override
    public boolean handleUserSelection(LookupItem<Object> item, Project project) {
        Color color = ColorChooser.chooseColor(null, getPresentation(), null, false);
        if (color == null) return false;
        String text = String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
        item.setObject(text);
        item.setLookupString(text);
        return true;
    }
}
