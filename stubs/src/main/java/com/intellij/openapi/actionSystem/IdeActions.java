// Stand-in for the host IDE platform's ids of its own actions.
package com.intellij.openapi.actionSystem;

public interface IdeActions {
    String ACTION_FIND = "Find";
    String ACTION_COPY = "$Copy";
}
