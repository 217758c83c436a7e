// Stand-in for the host IDE platform's JavaScript plug-in: a lexer that tells whitespace, comments
// and string literals from the rest of the code (each run of other characters is one token).
package com.intellij.lang.javascript;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;

/**
 * Unlike the JavaScript plug-in's lexer, which tells keywords, identifiers, numbers, punctuation
 * and template strings apart and keeps states between tokens, this stub gives only five token
 * kinds, makes each other run of characters one code token, and always reports state 0.
 */
public class JavaScriptLexer extends LexerBase {
    private CharSequence myBuffer;
    private int myEnd;
    private int myStart;
    private int myTokenEnd;
    private IElementType myType;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBuffer = buffer;
        myEnd = endOffset;
        myTokenEnd = startOffset;
        advance();
    }

    @Override
    public void advance() {
        myStart = myTokenEnd;
        if (myStart >= myEnd) {
            myType = null;
            return;
        }
        char c = myBuffer.charAt(myStart);
        int pos = myStart + 1;
        if (Character.isWhitespace(c)) {
            while (pos < myEnd && Character.isWhitespace(myBuffer.charAt(pos))) pos++;
            myType = JavascriptParserDefinition.WHITE_SPACE;
        } else if (at(myStart, "//")) {
            while (pos < myEnd && myBuffer.charAt(pos) != '\n') pos++;
            myType = JavascriptParserDefinition.END_OF_LINE_COMMENT;
        } else if (at(myStart, "/*")) {
            pos = myStart + 2;
            while (pos < myEnd && !at(pos, "*/")) pos++;
            pos = Math.min(myEnd, pos + 2);
            myType = JavascriptParserDefinition.C_STYLE_COMMENT;
        } else if (c == '"' || c == '\'') {
            while (pos < myEnd && myBuffer.charAt(pos) != c && myBuffer.charAt(pos) != '\n') pos += myBuffer.charAt(pos) == '\\' ? 2 : 1;
            pos = Math.min(myEnd, pos + 1);
            myType = JavascriptParserDefinition.STRING_LITERAL;
        } else {
            while (pos < myEnd && !Character.isWhitespace(myBuffer.charAt(pos)) && !at(pos, "//") && !at(pos, "/*")
                    && myBuffer.charAt(pos) != '"' && myBuffer.charAt(pos) != '\'') pos++;
            myType = JavascriptParserDefinition.CODE;
        }
        myTokenEnd = pos;
    }

    private boolean at(int pos, String text) {
        return pos + text.length() <= myEnd && myBuffer.subSequence(pos, pos + text.length()).toString().equals(text);
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public IElementType getTokenType() {
        return myType;
    }

    @Override
    public int getTokenStart() {
        return myStart;
    }

    @Override
    public int getTokenEnd() {
        return myTokenEnd;
    }

    @Override
    public CharSequence getBufferSequence() {
        return myBuffer;
    }

    @Override
    public int getBufferEnd() {
        return myEnd;
    }
}
