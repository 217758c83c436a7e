// Stand-in for the host IDE platform's editor with its view: the text component that shows the document.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

import javax.swing.text.JTextComponent;

public interface EditorEx extends Editor {
    /** The component that shows the text, with the editor's highlights. */
    JTextComponent getContentComponent();
}
