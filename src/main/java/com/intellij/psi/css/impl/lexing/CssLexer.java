package com.intellij.psi.css.impl.lexing;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;

/**
 * Splits CSS text into tokens. Outside url(...) the text is read as plain CSS; after "url" the
 * '(' opens the inside of the url, where raw text, quoted strings and whitespace are read up to
 * the ')' that ends it. A number's unit is a separate identifier token right after the number.
 * The state reported for a token is the one it starts in, so lexing can restart at any token.
 */
public class CssLexer extends LexerBase {
    public static final int NORMAL = 0;
    /**
     * Lasts one token: only a '(' right after "url" opens the inside of the url; any other token
     * goes back to NORMAL.
     */
    public static final int AFTER_URL = 1;
    public static final int INSIDE_URL = 2;

    private CharSequence myBuffer = "";
    private int myEnd;
    private int myState;
    /**
     * The state after the current token; advance moves it into myState, so getState gives the
     * state the current token starts in.
     */
    private int myNextState;
    private int myTokenStart;
    private int myTokenEnd;
    private IElementType myTokenType;

    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBuffer = buffer;
        myEnd = endOffset;
        // advance starts the next token at myTokenEnd, so the first token begins at startOffset
        // and reports initialState.
        myTokenEnd = startOffset;
        myNextState = initialState;
        advance();
    }

    public int getState() {
        return myState;
    }

    public IElementType getTokenType() {
        return myTokenType;
    }

    public int getTokenStart() {
        return myTokenStart;
    }

    public int getTokenEnd() {
        return myTokenEnd;
    }

    public void advance() {
        myState = myNextState;
        myTokenStart = myTokenEnd;
        // A null type at the buffer end ends lexing, so locateToken always has at least one
        // character to read.
        myTokenType = myTokenStart < myEnd ? locateToken() : null;
    }

    public CharSequence getBufferSequence() {
        return myBuffer;
    }

    public int getBufferEnd() {
        return myEnd;
    }

    /** Sets the token end and the state after it, and returns the token's type. */
    private IElementType locateToken() {
        int i = myTokenStart;
        char c = myBuffer.charAt(i);
        if (myState == INSIDE_URL) {
            // Whitespace and strings inside url( ) keep the state; only ')' returns to NORMAL.
            if (isWhiteSpace(c)) return token(whiteSpaceEnd(i), INSIDE_URL, CssElementTypes.CSS_WHITE_SPACE);
            if (c == '"' || c == '\'') return token(stringEnd(i), INSIDE_URL, CssElementTypes.CSS_STRING_TOKEN);
            if (c == ')') return token(i + 1, NORMAL, CssElementTypes.CSS_RPAREN);
            // Raw url text runs to whitespace, a quote or ')'; an escape is taken whole, so "\)"
            // stays in the url. The first character passed the checks above, so this token is
            // never empty.
            while (i < myEnd && !isWhiteSpace(myBuffer.charAt(i)) && "\"')".indexOf(myBuffer.charAt(i)) < 0) {
                // escapeEnd gives -1 for no escape, so this always moves on by at least one
                // character.
                i = Math.max(escapeEnd(i), i + 1);
            }
            return token(i, INSIDE_URL, CssElementTypes.CSS_URL);
        }
        // A restart in AFTER_URL at any other character lexes it as NORMAL.
        if (myState == AFTER_URL && c == '(') return token(i + 1, INSIDE_URL, CssElementTypes.CSS_LPAREN);

        if (isWhiteSpace(c)) return token(whiteSpaceEnd(i), NORMAL, CssElementTypes.CSS_WHITE_SPACE);
        if (c == '/' && startsWith(i, "/*")) {
            int end = indexOf(i + 2, "*/");
            // An unclosed comment runs to the buffer end.
            return token(end < 0 ? myEnd : end + 2, NORMAL, CssElementTypes.CSS_COMMENT);
        }
        if (c == '"' || c == '\'') return token(stringEnd(i), NORMAL, CssElementTypes.CSS_STRING_TOKEN);
        if (c == '<' && startsWith(i, "<!--")) return token(i + 4, NORMAL, CssElementTypes.CSS_CDO);
        if (c == '-' && startsWith(i, "-->")) return token(i + 3, NORMAL, CssElementTypes.CSS_CDC);
        // A '.' counts only with a digit after it, so ".5" is a number and "." alone a period.
        // "-5" gives a minus, then a number; in "12px" the number stops before "px", which comes
        // next as an identifier.
        if (isDigit(c) || c == '.' && i + 1 < myEnd && isDigit(myBuffer.charAt(i + 1))) return token(numberEnd(i), NORMAL, CssElementTypes.CSS_NUMBER);
        // A leading '-' joins the name only when a name start follows, as in "-moz-box".
        if (isNameStart(i) || c == '-' && i + 1 < myEnd && isNameStart(i + 1)) return identOrFunction(nameEnd(i));
        // Digits may come first, as in "#1a2"; "#" with no name characters after it is a
        // one-character hash token.
        if (c == '#') return token(nameEnd(i + 1), NORMAL, CssElementTypes.CSS_HASH);
        if (c == '@') {
            int end = nameEnd(i + 1);
            // The token includes the '@'; "@" alone is a one-character CSS_ATKEYWORD.
            return token(end, NORMAL, atKeywordType(myBuffer.subSequence(i, end).toString()));
        }
        if (c == '!') {
            // Whitespace may stand between '!' and the word, as in "! important", and the whole
            // span is one token. Otherwise only the '!' is taken, as a bad character.
            int word = whiteSpaceEnd(i + 1);
            int end = nameEnd(word);
            boolean important = "important".equalsIgnoreCase(myBuffer.subSequence(word, end).toString());
            return important ? token(end, NORMAL, CssElementTypes.CSS_IMPORTANT) : token(i + 1, NORMAL, CssElementTypes.CSS_BAD_CHARACTER);
        }
        // "~=", "|=", "^=", "$=" and "*=" are one token; "==" and a lone '^' or '$' fall through
        // to one-character tokens.
        if (i + 1 < myEnd && myBuffer.charAt(i + 1) == '=') {
            IElementType operator = attributeOperatorType(c);
            if (operator != null) return token(i + 2, NORMAL, operator);
        }
        return token(i + 1, NORMAL, punctuationType(c));
    }

    private IElementType token(int end, int nextState, IElementType type) {
        myTokenEnd = end;
        myNextState = nextState;
        return type;
    }

    /** A name directly followed by '(' is a function name: "url" and "expression" have their own types. */
    private IElementType identOrFunction(int end) {
        // The '(' must follow directly: "url (" gives an identifier. The '(' is not part of this
        // token; it comes next as CSS_LPAREN.
        if (end >= myEnd || myBuffer.charAt(end) != '(') return token(end, NORMAL, CssElementTypes.CSS_IDENT);
        // From myTokenStart, so a leading '-' is part of the name compared; case is ignored, so
        // "URL(" counts.
        String name = myBuffer.subSequence(myTokenStart, end).toString();
        if ("url".equalsIgnoreCase(name)) return token(end, AFTER_URL, CssElementTypes.CSS_URI_START);
        if ("expression".equalsIgnoreCase(name)) return token(end, NORMAL, CssElementTypes.CSS_EXPRESSION);
        return token(end, NORMAL, CssElementTypes.CSS_FUNCTION_TOKEN);
    }

    private static IElementType atKeywordType(String text) {
        String name = text.toLowerCase();
        if (name.equals("@import")) return CssElementTypes.CSS_IMPORT_SYM;
        if (name.equals("@media")) return CssElementTypes.CSS_MEDIA_SYM;
        if (name.equals("@page")) return CssElementTypes.CSS_PAGE_SYM;
        if (name.equals("@charset")) return CssElementTypes.CSS_CHARSET_SYM;
        if (name.equals("@font-face")) return CssElementTypes.CSS_FONTFACE_SYM;
        if (name.equals("@namespace")) return CssElementTypes.CSS_NAMESPACE_SYM;
        return CssElementTypes.CSS_ATKEYWORD;
    }

    private static IElementType attributeOperatorType(char c) {
        switch (c) {
            case '~': return CssElementTypes.CSS_INCLUDES;
            case '|': return CssElementTypes.CSS_DASHMATCH;
            case '^': return CssElementTypes.CSS_BEGINS_WITH;
            case '$': return CssElementTypes.CSS_ENDS_WITH;
            case '*': return CssElementTypes.CSS_CONTAINS;
            default: return null;
        }
    }

    private static IElementType punctuationType(char c) {
        switch (c) {
            case '{': return CssElementTypes.CSS_LBRACE;
            case '}': return CssElementTypes.CSS_RBRACE;
            case '(': return CssElementTypes.CSS_LPAREN;
            case ')': return CssElementTypes.CSS_RPAREN;
            case '[': return CssElementTypes.CSS_LBRACKET;
            case ']': return CssElementTypes.CSS_RBRACKET;
            case ':': return CssElementTypes.CSS_COLON;
            case ';': return CssElementTypes.CSS_SEMICOLON;
            case ',': return CssElementTypes.CSS_COMMA;
            case '.': return CssElementTypes.CSS_PERIOD;
            case '>': return CssElementTypes.CSS_GT;
            case '+': return CssElementTypes.CSS_PLUS;
            case '-': return CssElementTypes.CSS_MINUS;
            case '*': return CssElementTypes.CSS_ASTERISK;
            case '~': return CssElementTypes.CSS_TILDA;
            case '=': return CssElementTypes.CSS_EQ;
            case '|': return CssElementTypes.CSS_PIPE;
            case '/': return CssElementTypes.CSS_SLASH;
            case '%': return CssElementTypes.CSS_PERCENT;
            default: return CssElementTypes.CSS_BAD_CHARACTER;
        }
    }

    private static boolean isWhiteSpace(char c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f';
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isHexDigit(char c) {
        return isDigit(c) || c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F';
    }

    /** A letter, '_', a non-ASCII character or an escape. */
    private boolean isNameStart(int i) {
        char c = myBuffer.charAt(i);
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_' || c >= 0x80 || escapeEnd(i) > 0;
    }

    private int whiteSpaceEnd(int i) {
        while (i < myEnd && isWhiteSpace(myBuffer.charAt(i))) i++;
        return i;
    }

    /** The end of the name characters (name starts, digits and '-') from i on. */
    private int nameEnd(int i) {
        while (i < myEnd) {
            if (isNameStart(i)) {
                // Takes a whole escape at once: "\41 " adds four characters.
                i = Math.max(escapeEnd(i), i + 1);
            } else if (isDigit(myBuffer.charAt(i)) || myBuffer.charAt(i) == '-') {
                i++;
            } else {
                break;
            }
        }
        return i;
    }

    /**
     * The end of an escape starting at i, or -1: '\' and up to six hex digits with one optional
     * whitespace after them, or '\' and any other character except a line break.
     */
    private int escapeEnd(int i) {
        if (myBuffer.charAt(i) != '\\' || i + 1 >= myEnd) return -1;
        char c = myBuffer.charAt(i + 1);
        if (c == '\n' || c == '\r' || c == '\f') return -1;
        // Any other character is escaped on its own: "\)" ends at i + 2.
        if (!isHexDigit(c)) return i + 2;
        int end = i + 1;
        while (end < myEnd && end < i + 7 && isHexDigit(myBuffer.charAt(end))) end++;
        if (end < myEnd && isWhiteSpace(myBuffer.charAt(end))) {
            // A "\r\n" after the digits counts as the one whitespace.
            end += startsWith(end, "\r\n") ? 2 : 1;
        }
        return end;
    }

    /** Digits with an optional fraction: "12", "1.5", ".5"; a '.' with no digit after it is left out. */
    private int numberEnd(int i) {
        while (i < myEnd && isDigit(myBuffer.charAt(i))) i++;
        // "1." stops before the '.', which becomes a period.
        if (i + 1 < myEnd && myBuffer.charAt(i) == '.' && isDigit(myBuffer.charAt(i + 1))) {
            i++;
            while (i < myEnd && isDigit(myBuffer.charAt(i))) i++;
        }
        return i;
    }

    /**
     * The end of a string starting with the quote at i: after the matching quote, or at the line
     * break (or buffer end) when it is not closed. A backslash escapes the next character, a line
     * break included.
     */
    private int stringEnd(int i) {
        char quote = myBuffer.charAt(i++);
        while (i < myEnd) {
            char c = myBuffer.charAt(i);
            if (c == quote) return i + 1;
            // An unclosed string stops before the line break, which is left out of it.
            if (c == '\n' || c == '\r' || c == '\f') return i;
            if (c == '\\' && i + 1 < myEnd) {
                // The escaped character is skipped, so an escaped quote does not close the string;
                // an escaped "\r\n" is skipped as one break.
                i += startsWith(i + 1, "\r\n") ? 3 : 2;
            } else {
                i++;
            }
        }
        return i;
    }

    private boolean startsWith(int i, String s) {
        // A match running past myEnd is no match, so this never reads beyond the end.
        if (i + s.length() > myEnd) return false;
        for (int k = 0; k < s.length(); k++) {
            if (myBuffer.charAt(i + k) != s.charAt(k)) return false;
        }
        return true;
    }

    private int indexOf(int i, String s) {
        for (; i + s.length() <= myEnd; i++) {
            if (startsWith(i, s)) return i;
        }
        return -1;
    }
}
