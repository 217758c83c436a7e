// Stand-in for the host IDE platform's editor highlighter driven by a syntax highlighter's lexer.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public class LexerEditorHighlighter implements EditorHighlighter {
    /**
     * Highlights nothing; IntelliJ lexes the text.
     */
    public LexerEditorHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
    }
}
