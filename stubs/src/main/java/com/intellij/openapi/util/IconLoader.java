// Stand-in for the host IDE platform's loader of icons from the class path.
package com.intellij.openapi.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.net.URL;

public class IconLoader {
    /** The icon at the resource path, or null when there is none. */
    public static Icon getIcon(String path) {
        URL url = IconLoader.class.getResource(path);
        return url == null ? null : new ImageIcon(url, path);
    }
}
