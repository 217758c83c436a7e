// Stand-in for the host IDE platform's common icons.
package com.intellij.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public interface PlatformIcons {
    /**
     * Blank images, unlike the platform's drawn icons.
     */
    Icon FUNCTION_ICON = new ImageIcon(new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB), "function");
    Icon XML_TAG_ICON = new ImageIcon(new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB), "xml tag");
}
