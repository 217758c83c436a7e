/*
 * Lexes JSP by handing all work to a JspLexer2 that is rebuilt on every start call with the taglib
 * prefixes that count as tags. The prefixes come from the file's JSP view provider when a file has
 * been set and its project is still open; otherwise only "jsp" is recognised. Every token query
 * and restore forwards to that delegate, so start must run before any of them, and setFile must
 * run before start to have any effect.
 */
package com.intellij.psi.impl.source.parsing.jsp;

import com.intellij.lang.jsp.JspFileViewProvider;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerPosition;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.tree.IElementType;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NonNls;

public class JspLexer extends Lexer{
  /**
   * Created in start and replaced on each later start; it is null until the first start.
   */
  private JspLexer2 myOriginal = null;
  private boolean myHighlightLexerFlag = false;
  /**
   * Only the no-argument constructor sets this, which makes template whitespace come out as
   * XML_REAL_WHITE_SPACE instead of XML_WHITE_SPACE.
   */
  private boolean mySpecialWhitespacesInTemplates = false;
  private BaseJspFile myBaseFile;
  @NonNls
  private static final String JSP_TAG_PREFIX = "jsp";

  public JspLexer() {
    this.mySpecialWhitespacesInTemplates = true;
  }

  public JspLexer(boolean highlightLexerFlag) {
    myHighlightLexerFlag = highlightLexerFlag;
  }

  public void setFile(BaseJspFile base) {
    myBaseFile = base;
  }

  /**
   * Snapshot of one token: its bounds, the lexer state after it, and its type, so restore can
   * resume without rescanning.
   */
  public static class Position {
    public int start, end;
    public int state;
    private final IElementType token;

    private Position(int start, int end, int state, final IElementType token) {
      this.end = end;
      this.start = start;
      this.state = state;
      this.token = token;
    }
  }

  public Position position() {
    int start = getTokenStart();
    int end = getTokenEnd();
    // The after-state is stored because restore assigns this single value as both the current and
    // the next state, and the lexer continues from it.
    int state = getAfterState();
    return new Position(start, end, state, getTokenType());
  }

  public void restore(Position pos) {
    // Calls the delegate directly, so start must have run before restore is used.
    myOriginal.restore(pos.start, pos.end, pos.state, pos.token);
  }

  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    Set<String> prefixes;
    FileViewProvider provider;

    // A disposed project is skipped, and in that case the fallback prefix set is used.
    if (myBaseFile != null && (provider = myBaseFile.getViewProvider()) instanceof JspFileViewProvider &&
        !provider.getManager().getProject().isDisposed()) {
      final JspFileViewProvider viewProvider = (JspFileViewProvider) provider;
      // Prefixes are derived from the buffer being lexed, so tags declared in that text are
      // recognised.
      prefixes = viewProvider.getKnownTaglibPrefixes(buffer);
    }
    else {
      prefixes = Collections.singleton(JSP_TAG_PREFIX);
    }
    // A fresh delegate per start keeps the prefix set in step with the current buffer.
    myOriginal = new JspLexer2(prefixes, myHighlightLexerFlag, mySpecialWhitespacesInTemplates);
    myOriginal.start(buffer, startOffset, endOffset, initialState);
  }

  public int getState() {
    return myOriginal.getState();
  }

  public int getAfterState() {
    return myOriginal.getAfterState();
  }

  public IElementType getTokenType() {
    return myOriginal.getTokenType();
  }

  public int getTokenStart () {
    return myOriginal.getTokenStart();
  }

  public int getTokenEnd () {
    return myOriginal.getTokenEnd();
  }

  public void advance() {
    myOriginal.advance();
  }

  public LexerPosition getCurrentPosition() {
    return myOriginal.getCurrentPosition();
  }

  public void restore(LexerPosition position) {
    myOriginal.restore(position);
  }

  public CharSequence getBufferSequence() {
    return myOriginal.getBufferSequence();
  }

  public int getBufferEnd() {
    return myOriginal.getBufferEnd();
  }
}
