// Stand-in for the host IDE platform's project.
package com.intellij.openapi.project;

import com.intellij.openapi.util.UserDataHolder;

public interface Project extends UserDataHolder {
    /** The stand-in's one project stays open. */
    default boolean isDisposed() {
        return false;
    }
}
