/*
 * Tokenizes JSP text lazily: advance only clears the current token, and each getter calls
 * locateToken, which scans onward from the previous token's end. In TEMPLATE it emits template
 * data, whitespace, JSP comments, directives, declarations, expressions, scriptlets, EL holders,
 * and the starts of tags whose prefix is in the known set. Tags then move through ACTION_START,
 * ATT_LIST, ATTR and the quoted-value states, or through ACTION_END for closing tags. myState
 * holds the state after the current token and myLexerState the state at its start. When a state
 * sees a character it does not handle, it falls back to an outer state and rescans from the same
 * position.
 */
package com.intellij.psi.impl.source.parsing.jsp;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.jsp.ELElementType;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.ArrayUtil;
import com.intellij.util.text.CharArrayUtil;

import java.util.Set;

import org.jetbrains.annotations.NonNls;

public class JspLexer2 extends LexerBase {
  private CharSequence myBuffer;
  /**
   * May be null when the sequence has no backing array; every read picks the array or charAt
   * accordingly.
   */
  private char[] myBufferArray;
  private int myBufferEnd;

  /**
   * State to use for the next token, and the value returned by getAfterState.
   */
  private int myState;
  /**
   * State in effect when the current token began, as reported by getState.
   */
  private int myLexerState;
  /**
   * Null means the current token has not been located yet, or the end of the range has been
   * reached.
   */
  private IElementType myTokenType;
  private int myTokenStart;
  private int myTokenEnd;
  private final String[] myKnownPrefixes;

  private final boolean myHighlightingMode;
  private final boolean mySpecialWhitespacesInTemplates;

  public static final int TEMPLATE = 0;
  public static final int ACTION_START = 1;
  public static final int ATT_LIST = 2;
  public static final int ATTR = 3;
  public static final int ATT_VALUE_SQ = 4;
  public static final int ATT_VALUE_DQ = 5;
  public static final int ACTION_END = 6;

  @NonNls
  private static final String SCRIPTLET_START = "<%";

  public JspLexer2(Set<String> knownPrefixes) {
    this(knownPrefixes, false, false);
  }

  public JspLexer2(Set<String> knownPrefixes, boolean highlightingMode, boolean specialWhitespacesInTemplates) {
    mySpecialWhitespacesInTemplates = specialWhitespacesInTemplates;
    myHighlightingMode = highlightingMode;
    myKnownPrefixes = ArrayUtil.toStringArray(knownPrefixes);
  }

  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferArray = CharArrayUtil.fromSequenceWithoutCopying(buffer);
    myTokenType = null;
    myTokenStart = startOffset;
    // Setting the end to startOffset makes the first locateToken begin scanning at startOffset.
    myTokenEnd = startOffset;
    myBufferEnd = endOffset;
    myState = initialState;
    myLexerState = initialState;
  }

  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  public IElementType getTokenType() {
    locateToken();
    return myTokenType;
  }

  public int getTokenStart() {
    locateToken();
    return myTokenStart;
  }

  public int getTokenEnd() {
    locateToken();
    return myTokenEnd;
  }

  public int getState() {
    locateToken();
    return myLexerState;
  }

  /**
   * A non-null token makes the getters skip rescanning; after the next advance, scanning resumes
   * from end in the given state.
   */
  public void restore(int start, int end, int state, final IElementType token) {
    myTokenStart = start;
    myTokenEnd = end;
    myState = state;
    myLexerState = state;
    myTokenType = token;
  }

  public int getBufferEnd() {
    return myBufferEnd;
  }

  public void advance() {
    myTokenType = null;
  }

  private void locateToken() {
    // The token is already computed; until advance clears it, repeated getter calls reuse it.
    if (myTokenType != null) return;

    myLexerState = myState;
    myTokenStart = myTokenEnd;
    int cur = myTokenStart;
    final int end = myBufferEnd;
    final CharSequence buf = myBuffer;
    final char[] bufArray = myBufferArray;

    // At the end of the range the type stays null, which tells callers the input is exhausted.
    if (cur >= end) {
      myTokenType = null;
      return;
    }
    else if (myState == TEMPLATE) {
      for (;cur < end; cur++) {
        final char curChar = bufArray != null ? bufArray[cur] : buf.charAt(cur);

        // Outside highlighting mode, runs of space, tab and newline are split out. For "ab c" the
        // first token is "ab" as template data, then " " as whitespace.
        if (!myHighlightingMode && (curChar == ' ' || curChar == '\t' || curChar == '\n')) {
          if (cur > myTokenStart) {
            myTokenEnd = cur;
            myTokenType = JspTokenType.JSP_TEMPLATE_DATA;
            return;
          }
          else {

            for (;cur < end; cur++) {
              final char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
              if (c != ' ' && c != '\t' && c != '\n') break;
            }

            myTokenEnd = cur;
            myTokenType = mySpecialWhitespacesInTemplates ? XmlTokenType.XML_REAL_WHITE_SPACE:XmlTokenType.XML_WHITE_SPACE;
            return;
          }
        }
        else if (curChar == '<') {

          // Order matters: "<%--" must be tried before "<%", and bare "<%" must come last, or "<%=
          // x %>" would be read as a scriptlet.
          if (matches(buf, bufArray, cur, end, "<%--", "--%>", JspTokenType.JSP_COMMENT, JspTokenType.JSP_TEMPLATE_DATA, false, false, false, false)) return;
          if (matches(buf, bufArray, cur, end, "<%@", "%>", BaseJspElementType.JSP_DIRECTIVE, JspTokenType.JSP_TEMPLATE_DATA, true, false, false, false)) return;
          if (matches(buf, bufArray, cur, end, "<%!", "%>", BaseJspElementType.JSP_DECLARATION, JspTokenType.JSP_TEMPLATE_DATA, true, false, false, false)) return;
          if (matches(buf, bufArray, cur, end, "<%=", "%>", BaseJspElementType.JSP_EXPRESSION, JspTokenType.JSP_TEMPLATE_DATA, true, false, false, false)) return;
          if (matches(buf, bufArray, cur, end, "<%", "%>", BaseJspElementType.JSP_SCRIPTLET, JspTokenType.JSP_TEMPLATE_DATA, true, false, false, false)) return;
          
          // XML tags section 
          if (lookupPrefix(buf, bufArray, cur + 1, end)) {
            if (cur > myTokenStart) {
              // Break leaves the loop so the text before '<' is emitted as template data, and the
              // tag is picked up on the next call.
              break;
            }
            // For "<jsp:include" this emits only "<", and ACTION_START then reads the name
            // "jsp:include".
            myState = ACTION_START;
            myTokenType = JspTokenType.XML_START_TAG_START;
            myTokenEnd = cur + 1;
            return;
          }
          
          else if (cur + 1 < end && (bufArray != null ? bufArray[cur + 1] : buf.charAt(cur + 1)) == '/' && lookupPrefix(buf, bufArray, cur + 2, end)) {
            if (cur > myTokenStart) {
              break;
            }
            // For "</jsp:include>" the token is "</", and ACTION_END reads the name and the
            // closing '>'.
            myState = ACTION_END;
            myTokenType = XmlTokenType.XML_END_TAG_START;
            myTokenEnd = cur + 2;
            return;
          }
        } else if (curChar == '$' && (cur == myTokenStart || (bufArray != null ? bufArray[cur-1] : buf.charAt(cur-1)) != '\\')) {
          // check for ${
          if (matches(buf, bufArray, cur, end, "${", "}", ELElementType.JSP_EL_HOLDER, JspTokenType.JSP_TEMPLATE_DATA, true, true, false, false)) return;
        } else if (curChar == '#' && (cur == myTokenStart || (bufArray != null ? bufArray[cur-1] : buf.charAt(cur-1)) != '\\') &&
          matches(buf, bufArray, cur, end, "#{", "}", ELElementType.JSP_EL_HOLDER, JspTokenType.JSP_TEMPLATE_DATA, true, true, false, false)) {
          return;
        }
      }
      // The loop reached the range end, or a break before a tag, so everything scanned so far is
      // template data.
      myTokenType = JspTokenType.JSP_TEMPLATE_DATA;
      myTokenEnd = cur;
      return;
    }
    else if (myState == ACTION_START) {
      // In highlighting mode a tag name is typed XML_TAG_NAME, otherwise XML_NAME.
      if (matchXmlName(buf, bufArray, cur, end, myHighlightingMode? XmlTokenType.XML_TAG_NAME : XmlTokenType.XML_NAME)) {
        myState = ATT_LIST;
        return;
      }

      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      if (c == '>') {
        myTokenType = XmlTokenType.XML_TAG_END;
        myTokenEnd = cur + 1;
        myState = TEMPLATE;
        return;
      }
      if (c == '/' && cur + 1 < end && (bufArray != null ? bufArray[cur + 1] : buf.charAt(cur + 1)) == '>') {
        myTokenType = XmlTokenType.XML_EMPTY_ELEMENT_END;
        myTokenEnd = cur + 2;
        myState = TEMPLATE;
        return;
      }

      // Any other character ends the tag context; locateToken runs again from the same position as
      // template text.
      myState = TEMPLATE;
      locateToken();
    }
    else if (myState == ATT_LIST) {
      if (matchXmlName(buf, bufArray, cur, end, XmlTokenType.XML_NAME)) {
        myState = ATTR;
        return;
      }
      if (matchSpaces(buf, bufArray, cur, end)) return;

      // A non-name, non-space character such as '>' or "/>" is handed back to ACTION_START, which
      // closes the tag.
      myState = ACTION_START;
      locateToken();
    }
    else if (myState == ATTR) {
      // The state stays ATTR after '=' so the following spaces and quoted value are read here.
      if ((bufArray != null ? bufArray[cur] : buf.charAt(cur)) == '=') {
        myTokenType = XmlTokenType.XML_EQ;
        myTokenEnd = cur + 1;
        return;
      }

      if (matchSpaces(buf, bufArray, cur, end)) return;

      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      if (c == '\'') {
        myTokenType = XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER;
        myTokenEnd = cur + 1;
        myState = ATT_VALUE_SQ;
        return;
      }
      if (c == '"') {
        myTokenType = XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER;
        myTokenEnd = cur + 1;
        myState = ATT_VALUE_DQ;
        return;
      }

      // With no '=' or quote, the attribute is treated as valueless and scanning continues in
      // ATT_LIST.
      myState = ATT_LIST;
      locateToken();
    }
    else if (myState == ATT_VALUE_SQ || myState == ATT_VALUE_DQ) {
      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);

      // Only the quote kind that opened the value closes it; a '"' inside a single-quoted value is
      // plain text.
      if (c == '\'' && myState == ATT_VALUE_SQ || c == '"' && myState == ATT_VALUE_DQ) {
        myTokenType = XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER;
        myTokenEnd = cur + 1;
        myState = ATT_LIST;
        return;
      }

      // A backslash protects the next character, so an escaped quote does not end the value.
      boolean esc = false;
      while (cur < end) {
        c = bufArray != null ? bufArray[cur] : buf.charAt(cur);

        if (esc) {
          esc = false;
        } else if (c == '\\') {
          esc = true;
        } else {
          if (c == '\'' && myState == ATT_VALUE_SQ || c == '"' && myState == ATT_VALUE_DQ) {
            break;
          }


          // Text before an EL holder is emitted first as a value token. Inside the holder, an
          // unescaped quote of the enclosing kind ends it so the value's closing quote is not
          // swallowed.
          if (c == '$' && matches(buf, bufArray, cur, end, "${", "}", ELElementType.JSP_EL_HOLDER, XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, true, true, myState == ATT_VALUE_SQ, myState == ATT_VALUE_DQ)) {
            return;
          } else
          if (c == '#' && matches(buf, bufArray, cur, end, "#{", "}", ELElementType.JSP_EL_HOLDER, XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, true, true, myState == ATT_VALUE_SQ, myState == ATT_VALUE_DQ)) {
            return;
          }

          if (c == '<' && matches(buf, bufArray, cur, end, "<%=", "%>", BaseJspElementType.JSP_EXPRESSION, JspTokenType.XML_ATTRIBUTE_VALUE_TOKEN, true, false, false, false)) return;
        }
        cur++;
      }

      // Reached on the closing quote or the range end; the quote itself becomes the end delimiter
      // on the next call.
      myTokenType = XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN;
      myTokenEnd = cur;
    }
    else if (myState == ACTION_END) {
      // Closing tags accept the name, whitespace, then either "/>" or ">", and both produce
      // XML_TAG_END.
      if (matchXmlName(buf, bufArray, cur, end, myHighlightingMode ? XmlTokenType.XML_TAG_NAME : XmlTokenType.XML_NAME)) return;
      if (matchSpaces(buf, bufArray, cur, end)) return;

      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      if (c == '/' && cur + 1 < end && (bufArray != null ? bufArray[cur + 1] : buf.charAt(cur + 1)) == '>') {
        myTokenType = XmlTokenType.XML_TAG_END;
        myTokenEnd = cur + 2;
        myState = TEMPLATE;
        return;
      }
      if (c == '>') {
        myTokenType = XmlTokenType.XML_TAG_END;
        myTokenEnd = cur + 1;
        myState = TEMPLATE;
        return;
      }

      myState = TEMPLATE;
      locateToken();
    }
  }

  private boolean matchSpaces(CharSequence buf, char[] charBuf, int start, int end) {
    int cur = start;
    while (cur < end) {
      final char c = charBuf != null ? charBuf[cur] : buf.charAt(cur);
      // Only space, newline and tab count; a carriage return ends the run.
      if (c != ' ' && c != '\n' && c != '\t') break;
      cur++;
    }

    if (cur > start) {
      myTokenType = XmlTokenType.XML_WHITE_SPACE;
      myTokenEnd = cur;
      return true;
    }

    return false;
  }

  private boolean matchXmlName(CharSequence buf, char[] bufArray, int start, int end, final IElementType token) {
    int cur = start;

    while (cur < end) {
      char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      // Names may contain ':', '.' and '-', so "jsp:use-bean" is a single token. Because
      // isJavaIdentifierPart is used, a name may also start with a digit.
      if (!Character.isJavaIdentifierPart(c) && c != ':' && c != '.' && c != '-') break;
      cur++;
    }

    if (cur > start) {
      myTokenType = token;
      myTokenEnd = cur;
      return true;
    }

    return false;
  }

  private boolean lookupPrefix(CharSequence buf, char[] bufArray, int start, int end) {
    for (String prefix : myKnownPrefixes) {
      if (prefix == null) continue;
      final int prefixStop = start + prefix.length();
      // The prefix must be followed by ':' inside the range. With prefix "jsp", "jsp:x" matches
      // but "jspx:x" does not, because the character at the prefix's end is 'x'.
      if (prefixStop + 1 > end) continue;
      if (buf.charAt(prefixStop) != ':')continue;

      boolean found = true;

      for (int i = start; i < prefixStop; i++) {
        char c = bufArray != null ? bufArray[i] : buf.charAt(i);
        if (c != prefix.charAt(i - start)) {
          found = false;
          break;
        }
      }

      if (found) return true;
    }

    return false;
  }

  /**
   * Returns false only when the prefix does not match here. Otherwise it always sets a token: the
   * text before the prefix as surroundingToken, or the construct through its suffix, or up to the
   * range end when the construct is unterminated.
   */
  private boolean matches(CharSequence buf, char[] bufArray, int start,int end, String prefix, String suffix, IElementType token, IElementType surroundingToken, boolean doStopAtScriptletPrefix, boolean escapeInQuotes, boolean doStopAtUnescapedSQ, boolean doStopAtUnescapedDQ) {
    // A prefix that would run past end, or any mismatched character, means no match and leaves the
    // token untouched.
    final int prefixStop = start + prefix.length();
    if (prefixStop > end) return false;

    for (int cur = start; cur < prefixStop; cur++) {
      final char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);
      if (c != prefix.charAt(cur - start)) return false;
    }

    // Text already scanned before the prefix is returned first as surroundingToken; the next call
    // starts at the prefix and matches it from the beginning.
    if (start > myTokenStart) {
      myTokenType = surroundingToken;
      myTokenEnd = start;
      return true;
    }

    // When escapeInQuotes is set, a suffix inside quotes is ignored. For "${a['}']}" the first '}'
    // lies inside single quotes and is skipped, so the holder ends at the last '}'.
    boolean esc = false;
    boolean sq = false;
    boolean dq = false;
    int cur = prefixStop;

    final char firstCharInSuffix = suffix.charAt(0);
    while (cur < end) {
      final char c = bufArray != null ? bufArray[cur] : buf.charAt(cur);

      if (esc) {
        esc = false;
      } else if (c == '\\') {
        esc = true;
      } else {
        if (c == '\'') {
          // In a single-quoted attribute value, an unescaped single quote ends the holder before
          // the quote, with the quote not included.
          if(doStopAtUnescapedSQ) {
            myTokenType = token;
            myTokenEnd = cur;
            return true;
          }
          // A single quote opens or closes only outside double quotes; the rule below for double
          // quotes mirrors this.
          if (!dq) sq = !sq;
        }
        if (c == '"') {
          if(doStopAtUnescapedDQ) {
            myTokenType = token;
            myTokenEnd = cur;
            return true;
          }
          if (!sq) dq = !dq;
        }
      }

      // A nested "<%" ends the construct just before it and switches to TEMPLATE, even when called
      // from an attribute value. Scanning starts after this construct's own prefix, so its own
      // "<%" never triggers this.
      if (doStopAtScriptletPrefix &&
          c == '<' &&
          (
            (bufArray != null && CharArrayUtil.regionMatches(bufArray, cur, end, SCRIPTLET_START) )||
            (bufArray == null && CharArrayUtil.regionMatches(buf, cur, end, SCRIPTLET_START) )
          )
      ) {
        myTokenType = token;
        myTokenEnd = cur;
        myState = TEMPLATE;
        return true;
      }

      if ((!escapeInQuotes || (!sq && !dq)) && c == firstCharInSuffix &&
        (
          (bufArray != null && CharArrayUtil.regionMatches(bufArray, cur, end, suffix) )||
          (bufArray == null && CharArrayUtil.regionMatches(buf, cur, end, suffix) )
        )
      ) {
        myTokenType = token;
        // The token includes the whole suffix, so "<%-- c --%>" is one comment token.
        myTokenEnd = cur + suffix.length();
        return true;
      }
      cur++;
    }

    // An unterminated construct takes everything up to the range end.
    myTokenType = token;
    myTokenEnd = cur;
    return true;
  }

  public int getAfterState() {
    return myState;
  }
}
