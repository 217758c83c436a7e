/*
 * Builds the PSI tree of EL expressions through a PsiBuilder. parseExpression handles the holder's
 * bounds and calls parseConditional, which descends through the levels of PRECEDENCE in
 * parseBinary to parseUnary, parsePostfix and parsePrimary. A parse method returns false without
 * consuming a token when the current token cannot start its construct, and the caller turns that
 * into an "expression expected" error through operand. Markers are dropped when a level adds no
 * node, so a lone operand is not wrapped, and precede() lets a finished node become the left child
 * of the next one.
 */
package com.intellij.psi.impl.source.jsp.el;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.jsp.ELElementType;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Recursive-descent parser of EL. Each binary expression holds one operator; the conditional binds
 * loosest, then or, and, equality, relational, additive and multiplicative operators, unary
 * operators, and the postfix select, method call and slice.
 */
public class ELExpressionParsing {
  /**
   * The index is the level given to parseBinary: 0 binds loosest and the last entry tightest, so
   * in "a + b * c" the product is built first at level 5 and becomes the right operand of the sum
   * at level 4.
   */
  private static final TokenSet[] PRECEDENCE = {
    TokenSet.create(ELTokenType.JSP_EL_OR),
    TokenSet.create(ELTokenType.JSP_EL_AND),
    TokenSet.create(ELTokenType.JSP_EL_EQ, ELTokenType.JSP_EL_NE),
    TokenSet.create(ELTokenType.JSP_EL_LT, ELTokenType.JSP_EL_GT, ELTokenType.JSP_EL_LE, ELTokenType.JSP_EL_GE, ELTokenType.JSP_EL_INSTANCEOF),
    TokenSet.create(ELTokenType.JSP_EL_PLUS, ELTokenType.JSP_EL_MINUS),
    TokenSet.create(ELTokenType.JSP_EL_MULT, ELTokenType.JSP_EL_DIV, ELTokenType.JSP_EL_MOD)
  };
  /**
   * Minus is in both this set and the additive level: at the start of an operand it is read as
   * unary, and after an operand parseBinary reads it as binary.
   */
  private static final TokenSet UNARY = TokenSet.create(ELTokenType.JSP_EL_MINUS, ELTokenType.JSP_EL_NOT, ELTokenType.JSP_EL_EMPTY);
  /**
   * Each of these tokens becomes a JSP_EL_LITERAL node of one token.
   */
  private static final TokenSet LITERALS = TokenSet.create(ELTokenType.JSP_EL_STRING_LITERAL, ELTokenType.JSP_EL_INTEGER_LITERAL,
                                                          ELTokenType.JSP_EL_FLOAT_LITERAL, ELTokenType.JSP_EL_TRUE,
                                                          ELTokenType.JSP_EL_FALSE, ELTokenType.JSP_EL_NULL);

  /**
   * Parses one holder's worth: its "${" or "#{", an expression and its "}". Always consumes a token
   * when not at the end.
   */
  public void parseExpression(PsiBuilder builder) {
    // Without an opening token the same steps parse a bare expression up to a "}" or the end.
    boolean opened = builder.getTokenType() == ELTokenType.JSP_EL_START;
    if (opened) builder.advanceLexer();
    // For an empty holder "${}" the error is put at the "}" without consuming it, so the "}" is
    // still consumed below.
    if (opened && builder.getTokenType() == ELTokenType.JSP_EL_END) {
      builder.error("expression expected");
    }
    else if (!builder.eof() && builder.getTokenType() != ELTokenType.JSP_EL_END && !parseConditional(builder)) {
      // parseConditional returned false without consuming anything, so the offending token is
      // wrapped in an error and skipped; this keeps the promise that a call always moves forward.
      PsiBuilder.Marker error = builder.mark();
      builder.advanceLexer();
      error.error("expression expected");
    }
    if (builder.getTokenType() == ELTokenType.JSP_EL_END) {
      builder.advanceLexer();
    }
    else if (!builder.eof()) {
      PsiBuilder.Marker error = builder.mark();
      builder.advanceLexer();
      error.error("'}' expected");
    }
    else if (opened) {
      builder.error("'}' expected");
    }
  }

  /**
   * Parses "c ? x : y", with the JSP_EL_SEMICOLON token as the separator; both branches are
   * themselves conditionals, so "a ? b : c ? d : e" nests to the right.
   */
  private boolean parseConditional(PsiBuilder builder) {
    PsiBuilder.Marker marker = builder.mark();
    if (!parseBinary(builder, 0)) {
      marker.drop();
      return false;
    }
    // Without a "?" the marker is dropped and the binary expression stands alone.
    if (builder.getTokenType() != ELTokenType.JSP_EL_QUEST) {
      marker.drop();
      return true;
    }
    builder.advanceLexer();
    operand(builder, parseConditional(builder));
    // When the separator is missing its error is reported and the else branch is skipped, but the
    // conditional node is still completed.
    if (expect(builder, ELTokenType.JSP_EL_SEMICOLON, "':' expected")) operand(builder, parseConditional(builder));
    marker.done(ELElementType.JSP_EL_CONDITIONAL_EXPRESSION);
    return true;
  }

  /** Left-associative operators of the level, over the operands of the next level. */
  private boolean parseBinary(PsiBuilder builder, int level) {
    // Past the tightest level the operand is a unary expression.
    if (level == PRECEDENCE.length) return parseUnary(builder);
    PsiBuilder.Marker marker = builder.mark();
    if (!parseBinary(builder, level + 1)) {
      marker.drop();
      return false;
    }
    // For "a - b - c" this loop builds (a - b), precedes it with a new marker, then builds ((a -
    // b) - c), so the operators associate to the left.
    while (PRECEDENCE[level].contains(builder.getTokenType())) {
      builder.advanceLexer();
      operand(builder, parseBinary(builder, level + 1));
      marker.done(ELElementType.JSP_EL_BINARY_EXPRESSION);
      marker = marker.precede();
    }
    // The marker left after the loop is either the first one, when no operator followed, or an
    // unused precede(), so it is always dropped.
    marker.drop();
    return true;
  }

  /**
   * Recursion nests stacked operators such as "- - a" or "not empty x"; once an operator has been
   * consumed the result is true even if its operand is missing, because that error is already
   * reported.
   */
  private boolean parseUnary(PsiBuilder builder) {
    if (!UNARY.contains(builder.getTokenType())) return parsePostfix(builder);
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();
    operand(builder, parseUnary(builder));
    marker.done(ELElementType.JSP_EL_UNARY_EXPRESSION);
    return true;
  }

  /**
   * Each suffix wraps everything parsed so far: "a.b[c].d()" gives a select a.b, a slice of it
   * with c, then a method call on that slice.
   */
  private boolean parsePostfix(PsiBuilder builder) {
    PsiBuilder.Marker marker = builder.mark();
    if (!parsePrimary(builder)) {
      marker.drop();
      return false;
    }
    while (true) {
      if (builder.getTokenType() == ELTokenType.JSP_EL_DOT) {
        builder.advanceLexer();
        // A missing name after the dot is reported, and the select node is still completed.
        expect(builder, ELTokenType.JSP_EL_IDENTIFIER, "name expected");
        if (builder.getTokenType() == ELTokenType.JSP_EL_LPARENTH) {
          parseParameters(builder);
          marker.done(ELElementType.JSP_EL_METHOD_CALL_EXPRESSION);
        }
        else {
          marker.done(ELElementType.JSP_EL_SELECT_EXPRESSION);
        }
      }
      else if (builder.getTokenType() == ELTokenType.JSP_EL_LBRACKET) {
        builder.advanceLexer();
        operand(builder, parseConditional(builder));
        expect(builder, ELTokenType.JSP_EL_RBRACKET, "']' expected");
        marker.done(ELElementType.JSP_EL_SLICE_EXPRESSION);
      }
      else {
        // With no suffix the marker is dropped, so a plain primary is not wrapped in an extra
        // node.
        marker.drop();
        return true;
      }
      marker = marker.precede();
    }
  }

  private boolean parsePrimary(PsiBuilder builder) {
    IElementType type = builder.getTokenType();
    if (LITERALS.contains(type)) {
      PsiBuilder.Marker literal = builder.mark();
      builder.advanceLexer();
      literal.done(ELElementType.JSP_EL_LITERAL);
    }
    else if (type == ELTokenType.JSP_EL_LPARENTH) {
      PsiBuilder.Marker parenthesized = builder.mark();
      builder.advanceLexer();
      operand(builder, parseConditional(builder));
      expect(builder, ELTokenType.JSP_EL_RPARENTH, "')' expected");
      parenthesized.done(ELElementType.JSP_EL_PARENTHESIZED_EXPRESSION);
    }
    else if (type == ELTokenType.JSP_EL_IDENTIFIER) {
      // A prefixed function call needs four tokens in a row: an identifier, the JSP_EL_SEMICOLON
      // separator, an identifier and "(".
      boolean namespaced = builder.lookAhead(1) == ELTokenType.JSP_EL_SEMICOLON && builder.lookAhead(2) == ELTokenType.JSP_EL_IDENTIFIER
                           && builder.lookAhead(3) == ELTokenType.JSP_EL_LPARENTH;
      // An identifier that is not followed by "(" and is not prefixed is a plain variable.
      if (!namespaced && builder.lookAhead(1) != ELTokenType.JSP_EL_LPARENTH) {
        parseVariable(builder);
        return true;
      }
      PsiBuilder.Marker call = builder.mark();
      parseVariable(builder);
      if (namespaced) {
        // Skips the separator, so the call node holds the prefix variable, the name variable and
        // the parameter list.
        builder.advanceLexer();
        parseVariable(builder);
      }
      parseParameters(builder);
      call.done(ELElementType.JSP_EL_FUNCTION_CALL_EXPRESSION);
    }
    else {
      return false;
    }
    return true;
  }

  /**
   * Makes a one-token variable node; callers reach it only on an identifier token.
   */
  private static void parseVariable(PsiBuilder builder) {
    PsiBuilder.Marker variable = builder.mark();
    builder.advanceLexer();
    variable.done(ELElementType.JSP_EL_VARIABLE);
  }

  /** "(" expressions separated by "," ")". */
  private void parseParameters(PsiBuilder builder) {
    PsiBuilder.Marker list = builder.mark();
    builder.advanceLexer();
    if (builder.getTokenType() != ELTokenType.JSP_EL_RPARENTH) {
      do {
        operand(builder, parseConditional(builder));
      }
      while (builder.getTokenType() == ELTokenType.JSP_EL_COMMA && advance(builder));
    }
    expect(builder, ELTokenType.JSP_EL_RPARENTH, "')' expected");
    list.done(ELElementType.JSP_EL_FUNCTION_CALL_PARAM_LIST);
  }

  /**
   * Returns true so it can sit in the loop condition and consume the comma.
   */
  private static boolean advance(PsiBuilder builder) {
    builder.advanceLexer();
    return true;
  }

  /**
   * The error is put at the current position and nothing is consumed.
   */
  private static void operand(PsiBuilder builder, boolean parsed) {
    if (!parsed) builder.error("expression expected");
  }

  /**
   * On a mismatch nothing is consumed, so the token is left for the caller; the result tells
   * whether the token matched.
   */
  private static boolean expect(PsiBuilder builder, IElementType type, String message) {
    if (builder.getTokenType() != type) {
      builder.error(message);
      return false;
    }
    builder.advanceLexer();
    return true;
  }
}
