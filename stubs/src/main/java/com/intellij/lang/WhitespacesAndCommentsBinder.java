// Stand-in for the host IDE platform's rule that places a node's edge among the whitespace and
// comment tokens next to it.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

import java.util.List;

/**
 * Left positions count from the run's end here; the platform counts both edges from the run's
 * start.
 */
public interface WhitespacesAndCommentsBinder {
    /**
     * How many of the whitespace and comment tokens at an edge go inside the node: at the start,
     * the tokens just before the node's first token, counted from its end; at the end, the tokens
     * after its last token, counted from its start. 0 keeps them all outside. An empty node stands
     * before the tokens that precede it, and only its end binder takes some of them in.
     */
    int getEdgePosition(List<IElementType> tokens, boolean atStreamEdge, TokenTextGetter getter);

    interface TokenTextGetter {
    }
}
