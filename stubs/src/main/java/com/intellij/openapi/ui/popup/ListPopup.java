// Stand-in for the host IDE platform's list popup.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.editor.Editor;

public interface ListPopup {
    /** Shows the popup at the editor's caret; it is done when a value is chosen or it is cancelled. */
    void showInBestPositionFor(Editor editor);
}
