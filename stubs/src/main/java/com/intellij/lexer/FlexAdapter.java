// Stand-in for the host IDE platform's adapter that drives a FlexLexer as a Lexer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.io.IOException;

public class FlexAdapter extends LexerBase {
    private final FlexLexer myFlex;
    private CharSequence myText;
    private int myEnd;
    private IElementType myTokenType;
    private int myState;
    private int myTokenStart;
    private int myTokenEnd;

    public FlexAdapter(FlexLexer flex) {
        myFlex = flex;
    }

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myText = buffer;
        myEnd = endOffset;
        myFlex.reset(buffer, startOffset, endOffset, initialState);
        locateToken();
    }

    @Override
    public int getState() {
        return myState;
    }

    @Override
    public IElementType getTokenType() {
        return myTokenType;
    }

    @Override
    public int getTokenStart() {
        return myTokenStart;
    }

    @Override
    public int getTokenEnd() {
        return myTokenEnd;
    }

    @Override
    public void advance() {
        locateToken();
    }

    private void locateToken() {
        myState = myFlex.yystate();
        try {
            myTokenType = myFlex.advance();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        myTokenStart = myFlex.getTokenStart();
        myTokenEnd = myFlex.getTokenEnd();
    }

    @Override
    public CharSequence getBufferSequence() {
        return myText;
    }

    @Override
    public int getBufferEnd() {
        return myEnd;
    }
}
