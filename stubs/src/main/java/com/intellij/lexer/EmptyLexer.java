// Stand-in for the host IDE platform's lexer that gives no tokens.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public class EmptyLexer extends LexerBase {
    private CharSequence myBuffer;
    private int myEnd;

    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBuffer = buffer;
        myEnd = endOffset;
    }

    public int getState() {
        return 0;
    }

    public IElementType getTokenType() {
        return null;
    }

    public int getTokenStart() {
        return myEnd;
    }

    public int getTokenEnd() {
        return myEnd;
    }

    public void advance() {
    }

    public CharSequence getBufferSequence() {
        return myBuffer;
    }

    public int getBufferEnd() {
        return myEnd;
    }
}
