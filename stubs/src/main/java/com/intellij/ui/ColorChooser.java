// Stand-in for the host IDE platform's colour chooser dialog: asks on the console.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Component;

public class ColorChooser {
    /**
     * Prints the caption and the current colour and reads one line: #rrggbb, or #rrggbbaa when
     * opacity is enabled. End of input (Cancel) or a line that is no colour gives null.
     */
    public static Color chooseColor(Component parent, String caption, Color preselected, boolean enableOpacity) {
        System.out.println(caption + (preselected == null ? "" : String.format(" [#%02x%02x%02x]", preselected.getRed(), preselected.getGreen(), preselected.getBlue())) + ":");
        String line = readLine();
        if (line == null) return null;
        line = line.trim();
        try {
            if (line.matches("#[0-9a-fA-F]{6}")) return Color.decode(line);
            if (enableOpacity && line.matches("#[0-9a-fA-F]{8}")) {
                long rgba = Long.parseLong(line.substring(1), 16);
                return new Color((int) (rgba >> 24) & 0xff, (int) (rgba >> 16) & 0xff, (int) (rgba >> 8) & 0xff, (int) rgba & 0xff);
            }
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    private static String readLine() {
        return host.Console.readLine();
    }
}
