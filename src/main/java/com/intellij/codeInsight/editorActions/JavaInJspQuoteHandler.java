/*
 * Calls for the Java code of a JSP page: isMine tells whether a token belongs to it, and the rest
 * answer quote questions for such tokens, namely unclosed literals, opening and closing quotes,
 * which tokens count as strings and which can be concatenated, the concatenation operator's text,
 * and whether a concatenation needs parentheses.
 */
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Quote handling of the Java code in JSP pages.
 */
public interface JavaInJspQuoteHandler {
  boolean isMine(IElementType tokenType);

  boolean hasNonClosedLiteral(Editor editor, HighlighterIterator iterator, int offset);

  boolean isInsideLiteral(HighlighterIterator iterator);

  boolean isOpeningQuote(HighlighterIterator iterator, int offset);

  boolean isClosingQuote(HighlighterIterator iterator, int offset);

  boolean needParenthesesAroundConcatenation(PsiElement element);

  TokenSet getConcatenatableStringTokenTypes();

  String getStringConcatenationOperatorRepresentation();

  TokenSet getStringTokenTypes();

  boolean isAppropriateElementTypeForLiteral(IElementType type);
}
