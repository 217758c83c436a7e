// Stand-in for the host IDE platform's ids of its tool windows.
package com.intellij.openapi.wm;

public interface ToolWindowId {
    String DEBUG = "Debug";
}
