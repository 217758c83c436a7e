/*
 * Token types of EL, all tied to ELLanguage, which sets them apart from the JSP tokens of
 * IJspElementType. Two sets group them. JSP_EL_BINARY_OPERATIONS holds the 14 tokens that join two
 * operands. JSP_EL_KEYWORDS holds the 16 tokens for EL's reserved words. The sets overlap in and,
 * or, the six comparisons, instanceof, div and mod.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.impl.source.jsp.el.ELLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Tokens of EL expressions, bounds included.
 */
public interface ELTokenType {
  /**
   * Whitespace between the parts of an expression inside a holder.
   */
  IElementType JSP_EL_WHITESPACE = new IElementType("JSP_EL_WHITESPACE", ELLanguage.INSTANCE);
  /** "${" or "#{". */
  IElementType JSP_EL_START = new IElementType("JSP_EL_START", ELLanguage.INSTANCE);
  /**
   * Closes a holder that JSP_EL_START opened.
   */
  IElementType JSP_EL_END = new IElementType("JSP_EL_END", ELLanguage.INSTANCE);
  IElementType JSP_EL_IDENTIFIER = new IElementType("JSP_EL_IDENTIFIER", ELLanguage.INSTANCE);
  /**
   * The three literal token kinds for strings, integers and floating point numbers.
   */
  IElementType JSP_EL_STRING_LITERAL = new IElementType("JSP_EL_STRING_LITERAL", ELLanguage.INSTANCE);
  IElementType JSP_EL_INTEGER_LITERAL = new IElementType("JSP_EL_INTEGER_LITERAL", ELLanguage.INSTANCE);
  IElementType JSP_EL_FLOAT_LITERAL = new IElementType("JSP_EL_FLOAT_LITERAL", ELLanguage.INSTANCE);
  /**
   * TRUE, FALSE and NULL are literals spelled as words, so they are keywords but not binary
   * operations.
   */
  IElementType JSP_EL_TRUE = new IElementType("JSP_EL_TRUE", ELLanguage.INSTANCE);
  IElementType JSP_EL_FALSE = new IElementType("JSP_EL_FALSE", ELLanguage.INSTANCE);
  IElementType JSP_EL_NULL = new IElementType("JSP_EL_NULL", ELLanguage.INSTANCE);
  /**
   * EMPTY and NOT take a single operand, so they are keywords but not in JSP_EL_BINARY_OPERATIONS.
   */
  IElementType JSP_EL_EMPTY = new IElementType("JSP_EL_EMPTY", ELLanguage.INSTANCE);
  IElementType JSP_EL_NOT = new IElementType("JSP_EL_NOT", ELLanguage.INSTANCE);
  /**
   * The only word that is both a keyword and a binary operation without being a comparison, logic
   * or arithmetic operator.
   */
  IElementType JSP_EL_INSTANCEOF = new IElementType("JSP_EL_INSTANCEOF", ELLanguage.INSTANCE);
  /**
   * Starts the then-branch of a conditional; JSP_EL_SEMICOLON separates it from the else-branch.
   */
  IElementType JSP_EL_QUEST = new IElementType("JSP_EL_QUEST", ELLanguage.INSTANCE);
  /** The colon of a conditional or of a function's namespace, despite its name. */
  IElementType JSP_EL_SEMICOLON = new IElementType("JSP_EL_SEMICOLON", ELLanguage.INSTANCE);
  IElementType JSP_EL_DOT = new IElementType("JSP_EL_DOT", ELLanguage.INSTANCE);
  IElementType JSP_EL_COMMA = new IElementType("JSP_EL_COMMA", ELLanguage.INSTANCE);
  IElementType JSP_EL_LBRACKET = new IElementType("JSP_EL_LBRACKET", ELLanguage.INSTANCE);
  IElementType JSP_EL_RBRACKET = new IElementType("JSP_EL_RBRACKET", ELLanguage.INSTANCE);
  IElementType JSP_EL_LPARENTH = new IElementType("JSP_EL_LPARENTH", ELLanguage.INSTANCE);
  IElementType JSP_EL_RPARENTH = new IElementType("JSP_EL_RPARENTH", ELLanguage.INSTANCE);
  /**
   * Given to characters that fit no other EL token.
   */
  IElementType JSP_EL_BAD_CHARACTER = new IElementType("JSP_EL_BAD_CHARACTER", ELLanguage.INSTANCE);

  IElementType JSP_EL_OR = new IElementType("JSP_EL_OR", ELLanguage.INSTANCE);
  IElementType JSP_EL_AND = new IElementType("JSP_EL_AND", ELLanguage.INSTANCE);
  IElementType JSP_EL_EQ = new IElementType("JSP_EL_EQ", ELLanguage.INSTANCE);
  IElementType JSP_EL_NE = new IElementType("JSP_EL_NE", ELLanguage.INSTANCE);
  IElementType JSP_EL_LT = new IElementType("JSP_EL_LT", ELLanguage.INSTANCE);
  IElementType JSP_EL_GT = new IElementType("JSP_EL_GT", ELLanguage.INSTANCE);
  IElementType JSP_EL_LE = new IElementType("JSP_EL_LE", ELLanguage.INSTANCE);
  IElementType JSP_EL_GE = new IElementType("JSP_EL_GE", ELLanguage.INSTANCE);
  /**
   * PLUS, MINUS and MULT have no reserved-word spelling, so they are in JSP_EL_BINARY_OPERATIONS
   * but not in JSP_EL_KEYWORDS.
   */
  IElementType JSP_EL_PLUS = new IElementType("JSP_EL_PLUS", ELLanguage.INSTANCE);
  IElementType JSP_EL_MINUS = new IElementType("JSP_EL_MINUS", ELLanguage.INSTANCE);
  IElementType JSP_EL_MULT = new IElementType("JSP_EL_MULT", ELLanguage.INSTANCE);
  IElementType JSP_EL_DIV = new IElementType("JSP_EL_DIV", ELLanguage.INSTANCE);
  IElementType JSP_EL_MOD = new IElementType("JSP_EL_MOD", ELLanguage.INSTANCE);

  /**
   * Only answers membership and carries no precedence: OR and MOD sit in the same set.
   */
  TokenSet JSP_EL_BINARY_OPERATIONS = TokenSet.create(JSP_EL_OR, JSP_EL_AND, JSP_EL_EQ, JSP_EL_NE, JSP_EL_LT, JSP_EL_GT,
                                                      JSP_EL_LE, JSP_EL_GE, JSP_EL_INSTANCEOF, JSP_EL_PLUS, JSP_EL_MINUS,
                                                      JSP_EL_MULT, JSP_EL_DIV, JSP_EL_MOD);
  /**
   * The sixteen reserved words of EL, including unary NOT and EMPTY and the three literal words.
   */
  TokenSet JSP_EL_KEYWORDS = TokenSet.create(JSP_EL_TRUE, JSP_EL_FALSE, JSP_EL_NULL, JSP_EL_EMPTY, JSP_EL_NOT, JSP_EL_INSTANCEOF,
                                             JSP_EL_AND, JSP_EL_OR, JSP_EL_EQ, JSP_EL_NE, JSP_EL_LT, JSP_EL_GT, JSP_EL_LE,
                                             JSP_EL_GE, JSP_EL_DIV, JSP_EL_MOD);
}
