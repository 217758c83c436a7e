/*
 * Gives every EL token two attribute keys: the EL background, then a key chosen by the token's
 * type. Keywords, strings and numbers borrow the default look of the general syntax colors, while
 * the background, identifier, parenthesis, bracket and bound keys start with empty attributes.
 */
package com.intellij.psi.impl.source.jsp.el;

import com.intellij.lexer.ELLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.SyntaxHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IElementType;

/**
 * Syntax highlighter of EL: every token gets the EL background, and keywords, identifiers,
 * strings, numbers, parentheses, brackets and bounds their own key.
 */
public class ELHighlighter extends SyntaxHighlighterBase {
  public static final TextAttributesKey EL_BACKGROUND = TextAttributesKey.createTextAttributesKey("EL.BACKGROUND", new TextAttributes());
  public static final TextAttributesKey EL_KEYWORD = TextAttributesKey.createTextAttributesKey("EL.KEYWORD", SyntaxHighlighterColors.KEYWORD.getDefaultAttributes());
  public static final TextAttributesKey EL_IDENT = TextAttributesKey.createTextAttributesKey("EL.IDENT", new TextAttributes());
  public static final TextAttributesKey EL_STRING = TextAttributesKey.createTextAttributesKey("EL.STRING", SyntaxHighlighterColors.STRING.getDefaultAttributes());
  public static final TextAttributesKey EL_NUMBER = TextAttributesKey.createTextAttributesKey("EL.NUMBER", SyntaxHighlighterColors.NUMBER.getDefaultAttributes());
  public static final TextAttributesKey EL_PARENTHS = TextAttributesKey.createTextAttributesKey("EL.PARENTHS", new TextAttributes());
  public static final TextAttributesKey EL_BRACKETS = TextAttributesKey.createTextAttributesKey("EL.BRACKETS", new TextAttributes());
  public static final TextAttributesKey EL_BOUNDS = TextAttributesKey.createTextAttributesKey("EL.BOUNDS", new TextAttributes());

  /**
   * A new lexer is made on each call instead of sharing one instance.
   */
  public Lexer getHighlightingLexer() {
    return new ELLexer();
  }

  /**
   * Tokens for which key returns null, such as operators, get only the background key.
   */
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    return pack(EL_BACKGROUND, key(tokenType));
  }

  /**
   * The tests run in order, so a token in JSP_EL_KEYWORDS gets the keyword key even if a later
   * test would also match it.
   */
  private static TextAttributesKey key(IElementType type) {
    if (ELTokenType.JSP_EL_KEYWORDS.contains(type)) return EL_KEYWORD;
    if (type == ELTokenType.JSP_EL_IDENTIFIER) return EL_IDENT;
    if (type == ELTokenType.JSP_EL_STRING_LITERAL) return EL_STRING;
    if (type == ELTokenType.JSP_EL_INTEGER_LITERAL || type == ELTokenType.JSP_EL_FLOAT_LITERAL) return EL_NUMBER;
    if (type == ELTokenType.JSP_EL_LPARENTH || type == ELTokenType.JSP_EL_RPARENTH) return EL_PARENTHS;
    if (type == ELTokenType.JSP_EL_LBRACKET || type == ELTokenType.JSP_EL_RBRACKET) return EL_BRACKETS;
    if (type == ELTokenType.JSP_EL_START || type == ELTokenType.JSP_EL_END) return EL_BOUNDS;
    return null;
  }
}
