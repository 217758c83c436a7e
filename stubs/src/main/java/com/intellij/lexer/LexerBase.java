// Stand-in for the host IDE platform's base of hand-written lexers.
package com.intellij.lexer;

public abstract class LexerBase extends Lexer {
    /** The start of the current token and the state there. */
    public LexerPosition getCurrentPosition() {
        int offset = getTokenStart();
        int state = getState();
        return new LexerPosition() {
            public int getOffset() {
                return offset;
            }

            public int getState() {
                return state;
            }
        };
    }

    /** Lexes on from the position, over the same text. */
    public void restore(LexerPosition position) {
        start(getBufferSequence(), position.getOffset(), getBufferEnd(), position.getState());
    }
}
