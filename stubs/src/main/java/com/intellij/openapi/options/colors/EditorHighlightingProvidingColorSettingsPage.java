// Stand-in for the host IDE platform's colour page that highlights its preview with its own editor highlighter.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;

public interface EditorHighlightingProvidingColorSettingsPage extends ColorSettingsPage {
    EditorHighlighter createEditorHighlighter(EditorColorsScheme scheme);
}
