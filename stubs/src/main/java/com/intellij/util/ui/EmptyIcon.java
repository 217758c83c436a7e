// Stand-in for the host IDE platform's icon that paints nothing.
package com.intellij.util.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public final class EmptyIcon implements Icon {
    /**
     * Always 8 pixels here; the platform's icon scales with the UI.
     */
    public static final EmptyIcon ICON_8 = new EmptyIcon(8);

    private final int mySize;

    private EmptyIcon(int size) {
        mySize = size;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
        return mySize;
    }

    @Override
    public int getIconHeight() {
        return mySize;
    }
}
