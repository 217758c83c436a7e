// Stand-in for the host IDE platform's cache of colour swatch icons.
package com.intellij.xml.util;

import javax.swing.Icon;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ColorIconCache {
    private static final ColorIconCache INSTANCE = new ColorIconCache();
    private final Map<List<Object>, Icon> myIcons = new HashMap<>();

    public static ColorIconCache getIconCache() {
        return INSTANCE;
    }

    /** A square swatch of the colour. */
    public synchronized Icon getIcon(Color color, int size) {
        return myIcons.computeIfAbsent(List.of(color, size), k -> new ColorIcon(size, new Color[]{color}));
    }

    /** A square swatch split into one vertical stripe per colour; a null colour leaves its stripe empty. */
    public static class ColorIcon implements Icon {
        private final int mySize;
        private final Color[] myColors;

        public ColorIcon(int size, Color[] colors) {
            mySize = size;
            myColors = colors.clone();
        }

        public Color[] getColors() {
            return myColors.clone();
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            for (int i = 0; i < myColors.length; i++) {
                if (myColors[i] == null) continue;
                int from = mySize * i / myColors.length;
                g.setColor(myColors[i]);
                g.fillRect(x + from, y, mySize * (i + 1) / myColors.length - from, mySize);
            }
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
}
