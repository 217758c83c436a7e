// Stand-in for the host IDE platform's listener to the choice of a breadcrumbs step.
package com.intellij.xml.breadcrumbs;

import org.jetbrains.annotations.NotNull;

public interface BreadcrumbsItemListener<T extends BreadcrumbsItem> {
    /** The step was clicked, with the modifier keys of the click. */
    void itemSelected(@NotNull T item, int modifiers);
}
