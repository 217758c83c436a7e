// Stand-in for the host IDE platform's object that gives data to an action's context, by name.
package com.intellij.openapi.actionSystem;

public interface DataProvider {
    Object getData(String dataId);
}
