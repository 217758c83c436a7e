// Stand-in for the host IDE platform's editable text.
package com.intellij.openapi.editor;

public interface Document {
    void insertString(int offset, CharSequence text);
}
