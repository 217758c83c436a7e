// Stand-in for the host IDE platform's places of a content in a runner layout's grid.
package com.intellij.execution.ui.layout;

public enum PlaceInGrid {
    left, center, right, bottom
}
