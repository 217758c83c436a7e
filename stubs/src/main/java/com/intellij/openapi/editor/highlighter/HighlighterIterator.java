// Stand-in for the host IDE platform's walk over an editor's highlighted tokens.
package com.intellij.openapi.editor.highlighter;

import com.intellij.psi.tree.IElementType;

public interface HighlighterIterator {
    IElementType getTokenType();

    int getStart();

    int getEnd();
}
