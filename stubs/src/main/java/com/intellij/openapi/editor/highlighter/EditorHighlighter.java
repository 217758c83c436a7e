// Stand-in for the host IDE platform's highlighter of an editor's whole text.
package com.intellij.openapi.editor.highlighter;

public interface EditorHighlighter {
}
