// Stand-in for the host IDE platform's syntax highlighter: a lexer and the keys of each token.
package com.intellij.openapi.fileTypes;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;

public interface SyntaxHighlighter {
    /** The highlighter registered for a file type (`syntaxHighlighter key="type name"`). */
    SyntaxHighlighterProvider PROVIDER = (fileType, project, file) ->
            (SyntaxHighlighter) host.Registry.extension("com.intellij.syntaxHighlighter", "key", fileType.getName());

    Lexer getHighlightingLexer();

    TextAttributesKey[] getTokenHighlights(IElementType tokenType);
}
