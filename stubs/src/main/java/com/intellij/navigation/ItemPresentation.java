// Stand-in for the host IDE platform's presentation of an item in lists and popups.
package com.intellij.navigation;

import javax.swing.Icon;

public interface ItemPresentation {
    String getPresentableText();

    String getLocationString();

    Icon getIcon(boolean open);
}
