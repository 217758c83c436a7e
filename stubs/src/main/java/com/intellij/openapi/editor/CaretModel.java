// Stand-in for the host IDE platform's caret of an editor.
package com.intellij.openapi.editor;

public interface CaretModel {
    int getOffset();

    void moveToOffset(int offset);
}
