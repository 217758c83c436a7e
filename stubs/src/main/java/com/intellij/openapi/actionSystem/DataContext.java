// Stand-in for the host IDE platform's context of an action: the data at hand, by name.
package com.intellij.openapi.actionSystem;

public interface DataContext {
    Object getData(String dataId);
}
