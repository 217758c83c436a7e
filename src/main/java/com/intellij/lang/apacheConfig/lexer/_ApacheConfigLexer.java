/*
 * A hand-written lexer over a CharSequence range: reset sets the buffer, the end and the state,
 * and each advance returns the next token from where the last one ended, or null at the end. The
 * state carries context between tokens. A line break inside whitespace returns to the line start,
 * and the first word of a line or of a tag moves to the matching argument state. Quotes switch
 * into string states that remember whether they sit inside a tag. Backslash line continuations
 * become separator tokens, so arguments can span lines.
 */
package com.intellij.lang.apacheConfig.lexer;

import com.intellij.lang.apacheConfig.parser.ApacheConfigElementTypes;
import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.io.Reader;

/**
 * Splits Apache config text into tokens. The state says where in a line the lexer stands: at a
 * line start (directive name, section tag or comment), after '<' or '</' (section name), among
 * the arguments of a section tag or of a directive, or inside a quoted argument.
 */
public class _ApacheConfigLexer implements FlexLexer {
    public static final int YYINITIAL = 0;
    public static final int SECTION_NAME = 1;
    public static final int HEADER_ARGS = 2;
    public static final int ARGS = 3;
    public static final int HEADER_STRING = 4;
    public static final int STRING = 5;

    private CharSequence myBuffer = "";
    private int myEnd;
    private int myState;
    private int myTokenStart;
    private int myTokenEnd;

    /**
     * The Reader is ignored; text arrives only through reset.
     */
    public _ApacheConfigLexer(Reader in) {
    }

    public void reset(CharSequence buffer, int start, int end, int initialState) {
        myBuffer = buffer;
        myTokenStart = myTokenEnd = start;
        myEnd = end;
        myState = initialState;
    }

    public void yybegin(int state) {
        myState = state;
    }

    public int yystate() {
        return myState;
    }

    public int getTokenStart() {
        return myTokenStart;
    }

    public int getTokenEnd() {
        return myTokenEnd;
    }

    public IElementType advance() {
        myTokenStart = myTokenEnd;
        if (myTokenStart >= myEnd) return null;
        char c = myBuffer.charAt(myTokenStart);
        boolean header = myState == HEADER_ARGS || myState == HEADER_STRING;
        if (myState == STRING || myState == HEADER_STRING) {
            if (c == '"') {
                myTokenEnd++;
                yybegin(header ? HEADER_ARGS : ARGS);
                return ApacheConfigElementTypes.QUOTE;
            }
            // The recursive call runs in the argument state, where the line break is lexed as
            // whitespace and sends the lexer back to the line start.
            if (c == '\n' || c == '\r') {
                // an unclosed quote ends with its line
                yybegin(header ? HEADER_ARGS : ARGS);
                return advance();
            }
            int i = myTokenStart;
            while (i < myEnd && myBuffer.charAt(i) != '"' && myBuffer.charAt(i) != '\n' && myBuffer.charAt(i) != '\r') {
                // A backslash followed by a quote skips both characters, so an escaped quote stays
                // inside the argument and only an unescaped quote closes the string.
                i += myBuffer.charAt(i) == '\\' && i + 1 < myEnd && myBuffer.charAt(i + 1) == '"' ? 2 : 1;
            }
            myTokenEnd = i;
            return ApacheConfigElementTypes.ARG_LEXEM;
        }
        if (Character.isWhitespace(c)) {
            boolean lineBreak = false;
            int i = myTokenStart;
            for (; i < myEnd && Character.isWhitespace(myBuffer.charAt(i)); i++) {
                lineBreak |= myBuffer.charAt(i) == '\n';
            }
            myTokenEnd = i;
            if (lineBreak) yybegin(YYINITIAL);
            return ApacheConfigElementTypes.WHITE_SPACE;
        }
        if (c == '>') {
            myTokenEnd++;
            // In a directive's arguments '>' is a token and the line goes on; in any other state
            // reaching here, it closes a tag and the next word is a name again.
            if (myState != ARGS) yybegin(YYINITIAL);
            return ApacheConfigElementTypes.SECTION_STOP;
        }
        if (myState == YYINITIAL) {
            if (c == '#') {
                int i = myTokenStart;
                while (i < myEnd && myBuffer.charAt(i) != '\n' && myBuffer.charAt(i) != '\r') i++;
                myTokenEnd = i;
                return ApacheConfigElementTypes.COMMENT;
            }
            if (c == '<') {
                // "</" gives a two-character end-tag start and a lone "<" a one-character
                // begin-tag start; either way the next word is the section name.
                boolean end = myTokenStart + 1 < myEnd && myBuffer.charAt(myTokenStart + 1) == '/';
                myTokenEnd = myTokenStart + (end ? 2 : 1);
                yybegin(SECTION_NAME);
                return end ? ApacheConfigElementTypes.END_SECTION_START : ApacheConfigElementTypes.BEGIN_SECTION_START;
            }
        }
        if (myState == YYINITIAL || myState == SECTION_NAME) {
            if (c == '"') {
                myTokenEnd++;
                // A quote cannot start a name, so it becomes a one-character bad token and the
                // state stays the same.
                return TokenType.BAD_CHARACTER;
            }
            // At least one character is taken so the lexer always moves forward, e.g. on '<'
            // inside a section name, where wordEnd stops at once.
            myTokenEnd = Math.max(wordEnd(myTokenStart), myTokenStart + 1);
            yybegin(myState == YYINITIAL ? ARGS : HEADER_ARGS);
            return ApacheConfigElementTypes.IDENTIFIER;
        }
        // the arguments of a directive or of a section tag
        int continuationEnd = continuationEnd(myTokenStart);
        // A backslash that ends its line becomes a separator that includes the line break, so the
        // state stays in the arguments and the next line continues the same directive.
        if (continuationEnd > 0) {
            myTokenEnd = continuationEnd;
            return ApacheConfigElementTypes.ARG_SEPARATOR;
        }
        if (c == '"') {
            myTokenEnd++;
            // The string state remembers whether it is inside a tag, so the closing quote returns
            // to the matching argument state.
            yybegin(header ? HEADER_STRING : STRING);
            return ApacheConfigElementTypes.QUOTE;
        }
        myTokenEnd = Math.max(wordEnd(myTokenStart), myTokenStart + 1);
        return ApacheConfigElementTypes.ARG_LEXEM;
    }

    /**
     * A word runs up to whitespace, a quote, '>', or a line continuation; a directive or section
     * name also stops at '<'.
     */
    private int wordEnd(int i) {
        boolean name = myState == YYINITIAL || myState == SECTION_NAME;
        while (i < myEnd) {
            char c = myBuffer.charAt(i);
            // E.g. "foo" followed by a backslash and a line break yields the word foo and then a
            // separator.
            if (Character.isWhitespace(c) || c == '"' || c == '>' || name && c == '<' || continuationEnd(i) > 0) break;
            i++;
        }
        return i;
    }

    /**
     * The end of a backslash that continues the line ('\', optional blanks, a line break), or -1.
     */
    private int continuationEnd(int i) {
        if (myBuffer.charAt(i) != '\\') return -1;
        i++;
        while (i < myEnd && (myBuffer.charAt(i) == ' ' || myBuffer.charAt(i) == '\t')) i++;
        // A "\r\n" pair counts as one break, but a '\r' alone does not make a continuation.
        if (i < myEnd && myBuffer.charAt(i) == '\r') i++;
        return i < myEnd && myBuffer.charAt(i) == '\n' ? i + 1 : -1;
    }
}
