// Stand-in for the host IDE platform's item that can be shown in a list and navigated to.
package com.intellij.navigation;

public interface NavigationItem {
    NavigationItem[] EMPTY_NAVIGATION_ITEM_ARRAY = new NavigationItem[0];

    String getName();

    ItemPresentation getPresentation();

    void navigate(boolean requestFocus);

    boolean canNavigate();

    boolean canNavigateToSource();
}
