// Stand-in for the host IDE platform's style of a run of text in a list or tree.
package com.intellij.ui;

import java.awt.Color;

public class SimpleTextAttributes {
    public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(null);
    public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(Color.RED);
    private final Color myForeground;

    private SimpleTextAttributes(Color foreground) {
        myForeground = foreground;
    }

    public Color getFgColor() {
        return myForeground;
    }
}
