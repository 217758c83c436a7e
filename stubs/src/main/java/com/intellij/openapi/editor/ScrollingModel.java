// Stand-in for the host IDE platform's scrolling of an editor's view.
package com.intellij.openapi.editor;

public interface ScrollingModel {
    void scrollToCaret(ScrollType scrollType);
}
