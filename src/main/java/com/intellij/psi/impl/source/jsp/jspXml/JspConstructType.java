package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.impl.source.parsing.jsp.JspLexer2;
import com.intellij.psi.impl.source.parsing.jsp.JspParser;
import com.intellij.psi.impl.source.xml.XmlTokenImpl;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.tree.CustomParsingType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.jsp.IJspElementType;
import com.intellij.util.CharTable;

import java.util.Collections;

/**
 * Type of a directive, declaration, expression or scriptlet: the lexer gives each as one token, and
 * its text parses into the construct's tag. A directive holds its name and attributes; the others
 * hold their Java code as a JspXmlText.
 */
public class JspConstructType extends IJspElementType implements CustomParsingType {
  private final String myOpener;

  public JspConstructType(String debugName, String opener) {
    super(debugName);
    myOpener = opener;
  }

  public ASTNode parse(CharSequence text, CharTable table) {
    // Closed only when the text ends in '%>' and is long enough for opener and closer both;
    // '<%=x%>' with opener '<%=' is closed, bodyEnd 4, body 'x'.
    boolean closed = text.length() >= myOpener.length() + 2 && text.subSequence(text.length() - 2, text.length()).toString().equals("%>");
    int bodyEnd = closed ? text.length() - 2 : text.length();
    JspXmlTagBaseImpl tag;
    IElementType start;
    if (myOpener.equals("<%@")) {
      tag = new JspDirectiveImpl();
      start = JspTokenType.JSP_DIRECTIVE_START;
    }
    else if (myOpener.equals("<%!")) {
      tag = new JspDeclarationImpl();
      start = JspTokenType.JSP_DECLARATION_START;
    }
    else if (myOpener.equals("<%=")) {
      tag = new JspExpressionImpl();
      start = JspTokenType.JSP_EXPRESSION_START;
    }
    else {
      tag = new JspScriptletImpl();
      start = JspTokenType.JSP_SCRIPTLET_START;
    }
    tag.rawAddChildren(new XmlTokenImpl(start, text.subSequence(0, myOpener.length())));
    if (tag instanceof JspDirectiveImpl) {
      addDirectiveBody(tag, text, myOpener.length(), bodyEnd);
    }
    else if (bodyEnd > myOpener.length()) {
      JspXmlText code = new JspXmlText();
      code.rawAddChildren(new XmlTokenImpl(JspTokenType.JAVA_CODE, text.subSequence(myOpener.length(), bodyEnd)));
      tag.rawAddChildren(code);
    }
    // An unclosed construct ends without a closing token.
    if (closed) tag.rawAddChildren(new XmlTokenImpl(JspTokenType.JSP_SCRIPTING_END, "%>"));
    return tag;
  }

  /** Leading whitespace, then the name and attributes as the JSP lexer reads them in an action tag. */
  private static void addDirectiveBody(JspXmlTagBaseImpl tag, CharSequence text, int start, int end) {
    int nameStart = start;
    while (nameStart < end && Character.isWhitespace(text.charAt(nameStart))) nameStart++;
    // Whitespace before the name is its own token, so the lexer starts right on the name.
    if (nameStart > start) JspParser.addToTag(tag, JspTokenType.XML_WHITE_SPACE, text.subSequence(start, nameStart));
    JspLexer2 lexer = new JspLexer2(Collections.<String>emptySet());
    // The lexer starts in its action-tag state, so the body reads as a tag name and attributes.
    for (lexer.start(text, nameStart, end, JspLexer2.ACTION_START); lexer.getTokenType() != null; lexer.advance()) {
      JspParser.addToTag(tag, lexer.getTokenType(), text.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()));
    }
  }
}
