// Stand-in for the host IDE platform's table of common icons.
package com.intellij.util;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public interface PlatformIcons {
    Icon XML_TAG_ICON = IconLoader.getIcon("/nodes/tag.png");
}
