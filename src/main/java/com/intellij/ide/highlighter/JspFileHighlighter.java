/*
 * Maps the tokens of a JSP page to text-attribute keys. Its lexer walks JspLexer's tokens. When a
 * token is an EL holder, it starts an ELLexer over that token's range and reports the EL tokens in
 * its place until the ELLexer runs out. getTokenHighlights then sends every token of the EL
 * language to a shared ELHighlighter. Scripting blocks and directives get only a background key,
 * template data gets none, and all other tokens are treated as action-tag parts, with the action
 * background and a foreground key chosen by XML token kind.
 */
package com.intellij.ide.highlighter;

import com.intellij.lexer.ELLexer;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.editor.JspHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.impl.source.jsp.el.ELHighlighter;
import com.intellij.psi.impl.source.jsp.el.ELLanguage;
import com.intellij.psi.impl.source.parsing.jsp.JspLexer;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.jsp.ELElementType;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

/**
 * Syntax highlighter of JSP pages: the JSP lexer in highlighting mode, with each EL holder lexed
 * again into EL tokens that get the EL keys.
 */
public class JspFileHighlighter extends SyntaxHighlighterBase {
  /**
   * One static instance serves every highlighter of this class.
   */
  private static final ELHighlighter EL_HIGHLIGHTER = new ELHighlighter();

  public Lexer getHighlightingLexer() {
    return new JspHighlightingLexer();
  }

  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // A null token type gets no keys.
    if (tokenType == null) return TextAttributesKey.EMPTY_ARRAY;
    // This test comes first, so the EL tokens produced inside a holder never reach the JSP cases
    // below.
    if (tokenType.getLanguage() == ELLanguage.INSTANCE) return EL_HIGHLIGHTER.getTokenHighlights(tokenType);
    if (tokenType == JspTokenType.JSP_COMMENT) return pack(JspHighlighterColors.JSP_COMMENT, null);
    if (tokenType == BaseJspElementType.JSP_DIRECTIVE) return pack(JspHighlighterColors.JSP_ACTION_AND_DIRECTIVE_BACKGROUND, null);
    if (tokenType == BaseJspElementType.JSP_SCRIPTLET || tokenType == BaseJspElementType.JSP_EXPRESSION ||
        tokenType == BaseJspElementType.JSP_DECLARATION) {
      return pack(JspHighlighterColors.JSP_SCRIPTING_BACKGROUND, null);
    }
    // Template text between JSP constructs gets no key from this highlighter.
    if (tokenType == JspTokenType.JSP_TEMPLATE_DATA) return TextAttributesKey.EMPTY_ARRAY;
    // The rest are the tokens of action tags.
    return pack(JspHighlighterColors.JSP_ACTION_AND_DIRECTIVE_BACKGROUND, actionKey(tokenType));
  }

  /**
   * The foreground key for a part of an action tag: the tag name, an attribute name, or an
   * attribute value together with its quote delimiters. Any other token gets null and keeps only
   * the background.
   */
  private static TextAttributesKey actionKey(IElementType tokenType) {
    if (tokenType == XmlTokenType.XML_TAG_NAME) return JspHighlighterColors.JSP_ACTION_AND_DIRECTIVE_NAME;
    if (tokenType == XmlTokenType.XML_NAME) return JspHighlighterColors.JSP_ATTRIBUTE_NAME;
    if (tokenType == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN || tokenType == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER ||
        tokenType == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
      return JspHighlighterColors.JSP_ATTRIBUTE_VALUE;
    }
    return null;
  }

  /**
   * JspLexer in highlighting mode; an EL holder token is replaced by the EL tokens of its text.
   */
  private static class JspHighlightingLexer extends LexerBase {
    private final JspLexer myBase = new JspLexer(true);
    private final ELLexer myELLexer = new ELLexer();
    /**
     * True exactly while the base lexer sits on an EL holder, so that token reads and the next
     * advance go to the ELLexer.
     */
    private boolean myInEL;

    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
      myBase.start(buffer, startOffset, endOffset, initialState);
      // This check also covers the first token, so a buffer that starts with an EL holder is split
      // from the beginning.
      enterToken();
    }

    private void enterToken() {
      myInEL = myBase.getTokenType() == ELElementType.JSP_EL_HOLDER;
      // The ELLexer reads the same buffer, limited to the holder's range, so its token offsets are
      // already positions in the whole buffer and need no shift.
      if (myInEL) myELLexer.start(myBase.getBufferSequence(), myBase.getTokenStart(), myBase.getTokenEnd(), 0);
    }

    public void advance() {
      if (myInEL) {
        myELLexer.advance();
        // While EL tokens remain, the base lexer stays on the holder. Once the ELLexer reports a
        // null type, the base lexer moves past the whole holder.
        if (myELLexer.getTokenType() != null) return;
      }
      myBase.advance();
      enterToken();
    }

    public int getState() {
      // Only the base lexer's state is reported; the ELLexer's position is not part of it.
      return myBase.getState();
    }

    public IElementType getTokenType() {
      return myInEL ? myELLexer.getTokenType() : myBase.getTokenType();
    }

    public int getTokenStart() {
      return myInEL ? myELLexer.getTokenStart() : myBase.getTokenStart();
    }

    public int getTokenEnd() {
      return myInEL ? myELLexer.getTokenEnd() : myBase.getTokenEnd();
    }

    public CharSequence getBufferSequence() {
      // Both lexers read this one buffer.
      return myBase.getBufferSequence();
    }

    public int getBufferEnd() {
      return myBase.getBufferEnd();
    }
  }
}
