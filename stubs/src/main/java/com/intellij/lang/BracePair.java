// Stand-in for the host IDE platform's pair of brace tokens.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public class BracePair {
    private final IElementType myLeftBrace;
    private final IElementType myRightBrace;
    private final boolean myStructural;

    public BracePair(IElementType leftBrace, IElementType rightBrace, boolean structural) {
        myLeftBrace = leftBrace;
        myRightBrace = rightBrace;
        myStructural = structural;
    }

    public IElementType getLeftBraceType() {
        return myLeftBrace;
    }

    public IElementType getRightBraceType() {
        return myRightBrace;
    }

    public boolean isStructural() {
        return myStructural;
    }
}
