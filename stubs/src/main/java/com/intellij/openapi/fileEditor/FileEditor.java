// Stand-in for the host IDE platform's editor of a file in an editor tab.
package com.intellij.openapi.fileEditor;

public interface FileEditor {
}
