// Stand-in for the host IDE platform's project; what is registered with it as parent is disposed with it.
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

public interface Project extends UserDataHolder, Disposable {
    /** Whether this is the template project that holds the defaults of new ones. */
    boolean isDefault();

    /** The stand-in's one project stays open. */
    default boolean isDisposed() {
        return false;
    }
}
