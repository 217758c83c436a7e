// Stand-in for the host IDE platform's lexer that can start inside a token of another language.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public interface EmbedmentLexer {
    /** The state to start in for text that stands in a token of the given type. */
    int getEmbeddedInitialState(IElementType tokenType);
}
