/*
 * Exercises the CSS lexer by scanning texts and comparing token types, token texts and restarts
 * from the middle of a text. On every token, the tokens helper also asserts that tokens are
 * contiguous and that the state stays within 0 to 15. At the end it asserts that the last token
 * ends at the text end, so every test that uses it also checks coverage. The restart test records
 * each token's offset and state, then lexes again from that point, and the tail it gets must equal
 * the tail of the full scan.
 */
package com.intellij.psi.css.impl.lexing;

import com.intellij.lexer.Lexer;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.intellij.psi.css.impl.CssElementTypes.*;
import static org.junit.jupiter.api.Assertions.*;

class CssLexerTest {
    /** Each token as its type, or with startOffset and state as well; the tokens must cover the text without gaps. */
    private static List<Object> tokens(CharSequence text, int start, int state, boolean withOffsets) {
        Lexer lexer = new CssLexer();
        List<Object> tokens = new ArrayList<>();
        // Tracks where the next token must start. It begins at the requested start, so a scan
        // resumed mid-text is checked as well.
        int end = start;
        for (lexer.start(text, start, text.length(), state); lexer.getTokenType() != null; lexer.advance()) {
            assertEquals(end, lexer.getTokenStart());
            // Every state the lexer reports must fit in the range 0 to 15.
            assertTrue(lexer.getState() >= 0 && lexer.getState() <= 15);
            end = lexer.getTokenEnd();
            // With offsets, each entry is the list [type, start, state]. The restart test reads
            // its second and third elements.
            tokens.add(withOffsets ? List.of(lexer.getTokenType(), lexer.getTokenStart(), lexer.getState()) : lexer.getTokenType());
        }
        // A lexer that stops before the end of the text fails here.
        assertEquals(text.length(), end);
        return tokens;
    }

    private static String texts(String text) {
        Lexer lexer = new CssLexer();
        StringBuilder result = new StringBuilder();
        for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
            // Appends each token's text followed by '|', so "a::b" gives "a|:|:|b|".
            result.append(text, lexer.getTokenStart(), lexer.getTokenEnd()).append('|');
        }
        return result.toString();
    }

    @Test
    void lexesSelectorsUnitsImportantUrlsAndBadCharacters() {
        // The text mixes a vendor-prefixed name, a negative number, units, a spaced "! important",
        // url() with and without spaces, a function, expression(), comment markers, an upper-case
        // at-rule, an attribute selector, a comment, an unclosed string and stray characters.
        String text = "a::b>#f.c{-moz-x:-5px .5em 50%! important;u:url(#{r['x']}) url( a b )f(1)expression(0)}"
                + "<!--@MEDIA @x[k~=v]/*c*/'s\n!$-->";
        assertEquals(List.of(CSS_IDENT, CSS_COLON, CSS_COLON, CSS_IDENT, CSS_GT, CSS_HASH, CSS_PERIOD, CSS_IDENT, CSS_LBRACE,
                CSS_IDENT, CSS_COLON, CSS_MINUS, CSS_NUMBER, CSS_IDENT, CSS_WHITE_SPACE, CSS_NUMBER, CSS_IDENT, CSS_WHITE_SPACE,
                CSS_NUMBER, CSS_PERCENT, CSS_IMPORTANT, CSS_SEMICOLON,
                CSS_IDENT, CSS_COLON, CSS_URI_START, CSS_LPAREN, CSS_URL, CSS_STRING_TOKEN, CSS_URL, CSS_RPAREN, CSS_WHITE_SPACE,
                CSS_URI_START, CSS_LPAREN, CSS_WHITE_SPACE, CSS_URL, CSS_WHITE_SPACE, CSS_URL, CSS_WHITE_SPACE, CSS_RPAREN,
                CSS_FUNCTION_TOKEN, CSS_LPAREN, CSS_NUMBER, CSS_RPAREN, CSS_EXPRESSION, CSS_LPAREN, CSS_NUMBER, CSS_RPAREN, CSS_RBRACE,
                CSS_CDO, CSS_MEDIA_SYM, CSS_WHITE_SPACE, CSS_ATKEYWORD, CSS_LBRACKET, CSS_IDENT, CSS_INCLUDES, CSS_IDENT, CSS_RBRACKET,
                CSS_COMMENT, CSS_STRING_TOKEN, CSS_WHITE_SPACE, CSS_BAD_CHARACTER, CSS_BAD_CHARACTER, CSS_CDC),
                tokens(text, 0, 0, false));
        // Units split from their numbers, as in "5|px", and "! important" stays one token. The
        // unclosed string "'s" ends before the newline.
        assertEquals("a|:|:|b|>|#f|.|c|{|-moz-x|:|-|5|px| |.5|em| |50|%|! important|;|u|:|url|(|#{r[|'x'|]}|)| |url|(| |a| |b| |)|"
                + "f|(|1|)|expression|(|0|)|}|<!--|@MEDIA| |@x|[|k|~=|v|]|/*c*/|'s|\n|!|$|-->|", texts(text));
    }

    @Test
    void restartsAtEveryTokenWithItsState() {
        String text = "@import url(\"a.css\");\np { background: url( img/b.png ) no-repeat; x: url(#{r['y']}) } /* end";
        List<Object> all = tokens(text, 0, 0, true);
        for (int k = 0; k < all.size(); k++) {
            List<?> token = (List<?>) all.get(k);
            // Restarting at token k with its recorded offset and state must reproduce tokens k to
            // the end. The text ends inside an unclosed comment, so the final restart covers that
            // case.
            assertEquals(all.subList(k, all.size()), tokens(text, (Integer) token.get(1), (Integer) token.get(2), true), "restart at " + token);
        }
    }
}
