// Stand-in for the host IDE platform's one step of a breadcrumbs bar.
package com.intellij.xml.breadcrumbs;

public abstract class BreadcrumbsItem {
    /** The text the bar shows for the step. */
    public abstract String getDisplayText();
}
