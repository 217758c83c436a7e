// Stand-in for the host IDE platform's text editor.
package com.intellij.openapi.editor;

import javax.swing.JComponent;

public interface Editor {
    Document getDocument();

    CaretModel getCaretModel();

    /** The editor's Swing component, the parent of the dialogs it opens; none in the stand-in. */
    default JComponent getComponent() {
        // Null here, unlike IntelliJ's non-null component.
        return null;
    }

    /** The scrolling of the editor's view; the stand-in's editors show no view, so it does nothing. */
    default ScrollingModel getScrollingModel() {
        return scrollType -> {
        };
    }
}
