// Stand-in for the host IDE platform's way an editor scrolls to a place.
package com.intellij.openapi.editor;

public enum ScrollType {
    MAKE_VISIBLE
}
