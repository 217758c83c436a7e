/*
 * Splits EL text into tokens one at a time: start records the buffer and range and lexes the first
 * token, each advance lexes the next from where the last ended, and the token type turns null at
 * the end offset. The first character picks the kind: a whitespace run, an identifier or keyword,
 * a number, a quoted string, else the first SYMBOLS entry that matches, else a one-character bad
 * token.
 */
package com.intellij.lexer;

import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

/**
 * Lexer of EL text, the "${" or "#{" and "}" bounds included. It has no states.
 */
public class ELLexer extends LexerBase {
  private static final Map<String, IElementType> KEYWORDS = Map.ofEntries(
    Map.entry("and", ELTokenType.JSP_EL_AND), Map.entry("or", ELTokenType.JSP_EL_OR), Map.entry("not", ELTokenType.JSP_EL_NOT),
    Map.entry("eq", ELTokenType.JSP_EL_EQ), Map.entry("ne", ELTokenType.JSP_EL_NE), Map.entry("lt", ELTokenType.JSP_EL_LT),
    Map.entry("gt", ELTokenType.JSP_EL_GT), Map.entry("le", ELTokenType.JSP_EL_LE), Map.entry("ge", ELTokenType.JSP_EL_GE),
    Map.entry("div", ELTokenType.JSP_EL_DIV), Map.entry("mod", ELTokenType.JSP_EL_MOD), Map.entry("empty", ELTokenType.JSP_EL_EMPTY),
    Map.entry("instanceof", ELTokenType.JSP_EL_INSTANCEOF), Map.entry("true", ELTokenType.JSP_EL_TRUE),
    Map.entry("false", ELTokenType.JSP_EL_FALSE), Map.entry("null", ELTokenType.JSP_EL_NULL));
  /** Operators and punctuation, two-character ones first. */
  private static final String[] SYMBOLS = {"${", "#{", "==", "!=", "<=", ">=", "&&", "||", "}", "?", ":", ".", ",", "[", "]", "(", ")",
    "+", "-", "*", "/", "%", "<", ">", "!"};
  /**
   * Parallel to SYMBOLS by index, so both arrays must keep the same order and length.
   */
  private static final IElementType[] SYMBOL_TYPES = {ELTokenType.JSP_EL_START, ELTokenType.JSP_EL_START, ELTokenType.JSP_EL_EQ,
    ELTokenType.JSP_EL_NE, ELTokenType.JSP_EL_LE, ELTokenType.JSP_EL_GE, ELTokenType.JSP_EL_AND, ELTokenType.JSP_EL_OR,
    ELTokenType.JSP_EL_END, ELTokenType.JSP_EL_QUEST, ELTokenType.JSP_EL_SEMICOLON, ELTokenType.JSP_EL_DOT, ELTokenType.JSP_EL_COMMA,
    ELTokenType.JSP_EL_LBRACKET, ELTokenType.JSP_EL_RBRACKET, ELTokenType.JSP_EL_LPARENTH, ELTokenType.JSP_EL_RPARENTH,
    ELTokenType.JSP_EL_PLUS, ELTokenType.JSP_EL_MINUS, ELTokenType.JSP_EL_MULT, ELTokenType.JSP_EL_DIV, ELTokenType.JSP_EL_MOD,
    ELTokenType.JSP_EL_LT, ELTokenType.JSP_EL_GT, ELTokenType.JSP_EL_NOT};

  private CharSequence myBuffer;
  private int myEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;

  /**
   * initialState is ignored; setting the token end to startOffset makes advance begin there.
   */
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    advance();
  }

  public int getState() {
    return 0;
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

  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  public int getBufferEnd() {
    return myEnd;
  }

  public void advance() {
    myTokenStart = myTokenEnd;
    if (myTokenStart >= myEnd) {
      myTokenType = null;
      return;
    }
    char c = myBuffer.charAt(myTokenStart);
    int cur = myTokenStart + 1;
    if (Character.isWhitespace(c)) {
      while (cur < myEnd && Character.isWhitespace(myBuffer.charAt(cur))) cur++;
      set(ELTokenType.JSP_EL_WHITESPACE, cur);
    }
    else if (Character.isJavaIdentifierStart(c) && !regionMatches(myTokenStart, "${")) {
      while (cur < myEnd && Character.isJavaIdentifierPart(myBuffer.charAt(cur))) cur++;
      // Case-sensitive lookup: "and" is a keyword, "AND" an identifier. The branch test excludes
      // "${" because '$' can start a Java identifier.
      IElementType keyword = KEYWORDS.get(myBuffer.subSequence(myTokenStart, cur).toString());
      set(keyword != null ? keyword : ELTokenType.JSP_EL_IDENTIFIER, cur);
    }
    else if (Character.isDigit(c) || c == '.' && cur < myEnd && Character.isDigit(myBuffer.charAt(cur))) {
      // Reached for a digit, or a dot followed by a digit, so ".5" is a float while a lone "."
      // falls to SYMBOLS.
      number();
    }
    else if (c == '\'' || c == '"') {
      // A backslash escapes the next character; an unclosed string runs to the end.
      while (cur < myEnd && myBuffer.charAt(cur) != c) cur += myBuffer.charAt(cur) == '\\' ? 2 : 1;
      set(ELTokenType.JSP_EL_STRING_LITERAL, Math.min(cur + 1, myEnd));
    }
    else {
      // First match wins, so two-character symbols must precede their one-character prefixes: "<="
      // is one token, not "<" then "=".
      for (int i = 0; i < SYMBOLS.length; i++) {
        if (regionMatches(myTokenStart, SYMBOLS[i])) {
          set(SYMBOL_TYPES[i], myTokenStart + SYMBOLS[i].length());
          return;
        }
      }
      set(ELTokenType.JSP_EL_BAD_CHARACTER, cur);
    }
  }

  /** Digits, then a fraction and an exponent, each making the number a float. */
  private void number() {
    // For "1.5e+3": digits stop at the dot, the fraction runs to 'e', the sign is skipped and the
    // exponent digits make a float ending after '3'. For "2e" no exponent digit follows, so the
    // token is the integer "2" and 'e' starts the next token.
    int cur = digits(myTokenStart);
    IElementType type = ELTokenType.JSP_EL_INTEGER_LITERAL;
    if (cur < myEnd && myBuffer.charAt(cur) == '.') {
      cur = digits(cur + 1);
      type = ELTokenType.JSP_EL_FLOAT_LITERAL;
    }
    if (cur < myEnd && (myBuffer.charAt(cur) == 'e' || myBuffer.charAt(cur) == 'E')) {
      int exponent = cur + 1 < myEnd && (myBuffer.charAt(cur + 1) == '+' || myBuffer.charAt(cur + 1) == '-') ? cur + 2 : cur + 1;
      if (digits(exponent) > exponent) {
        cur = digits(exponent);
        type = ELTokenType.JSP_EL_FLOAT_LITERAL;
      }
    }
    set(type, cur);
  }

  private int digits(int cur) {
    while (cur < myEnd && Character.isDigit(myBuffer.charAt(cur))) cur++;
    return cur;
  }

  private boolean regionMatches(int start, String s) {
    // The length check comes first so subSequence never runs past myEnd; a symbol that would not
    // fit before the end simply does not match.
    return start + s.length() <= myEnd && myBuffer.subSequence(start, start + s.length()).toString().equals(s);
  }

  private void set(IElementType type, int end) {
    myTokenType = type;
    myTokenEnd = end;
  }
}
