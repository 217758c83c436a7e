/*
 * Tests the JSP lexers by running each one over a sample and comparing the tokens as "TYPE text"
 * strings. One test uses the lexer from the registered JSP parser definition, others build
 * JspLexer or JspLexer2 directly, and one steps a lexer by hand to read its state between tokens.
 */
package com.intellij.psi.impl.source.parsing.jsp;

import com.intellij.lexer.Lexer;
import host.HostProject;
import host.Main;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JspLexerTest {
  /** "TYPE text" of each token of the lexer over the text. */
  static List<String> tokens(Lexer lexer, String text) {
    List<String> tokens = new ArrayList<>();
    // The lexer signals the end of the text with a null token type. Each token's text is cut from
    // the source by its start and end offsets.
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      tokens.add(lexer.getTokenType() + " " + text.substring(lexer.getTokenStart(), lexer.getTokenEnd()));
    }
    return tokens;
  }

  @Test
  void theRegisteredLexerGivesConstructsElHoldersAndTheActionTagsOfDeclaredPrefixes() {
    Lexer lexer = Main.parserDefinition("JSP").createLexer(HostProject.INSTANCE);
    // The taglib directive declares the prefix c, so "<c:out/>" is lexed as a tag, like
    // "</jsp:x>". The undeclared prefix d stays template data, and the backslash turns "\${b}"
    // into template data.
    assertEquals(List.of("JSP_DIRECTIVE <%@ taglib prefix=\"c\" %>", "JSP_COMMENT <%-- x --%>", "JSP_DECLARATION <%! int i; %>",
                         "JSP_SCRIPTLET <% i++; %>", "JSP_EXPRESSION <%= i %>", "JSP_EL_HOLDER ${a}", "JSP_TEMPLATE_DATA \\${b}",
                         "XML_START_TAG_START <", "XML_NAME c:out", "XML_EMPTY_ELEMENT_END />", "XML_END_TAG_START </", "XML_NAME jsp:x",
                         "XML_TAG_END >", "JSP_TEMPLATE_DATA <d:y/>", "XML_REAL_WHITE_SPACE  \n", "JSP_TEMPLATE_DATA t"),
                 tokens(lexer, "<%@ taglib prefix=\"c\" %><%-- x --%><%! int i; %><% i++; %><%= i %>${a}\\${b}<c:out/></jsp:x><d:y/> \nt"));
  }

  @Test
  void attributeValuesAreSplitByElAndExpressions() {
    assertEquals(List.of("XML_START_TAG_START <", "XML_NAME jsp:a", "WHITE_SPACE  ", "XML_NAME v", "XML_EQ =",
                         "XML_ATTRIBUTE_VALUE_START_DELIMITER \"", "XML_ATTRIBUTE_VALUE_TOKEN x", "JSP_EL_HOLDER #{y}",
                         "JSP_EXPRESSION <%= z %>", "XML_ATTRIBUTE_VALUE_END_DELIMITER \"", "XML_TAG_END >"),
                 tokens(new JspLexer2(Set.of("jsp")), "<jsp:a v=\"x#{y}<%= z %>\">"));
  }

  @Test
  void quotesInElHideBracesAndTheOtherQuote() {
    // The closing brace inside the single-quoted string does not end the holder, so the holder
    // runs to the last brace.
    assertEquals(List.of("JSP_EL_HOLDER ${a['}']}", "JSP_TEMPLATE_DATA b"), tokens(new JspLexer(), "${a['}']}b"));
    // The apostrophe inside the double-quoted string does not start a quote, so the holder ends at
    // the brace.
    assertEquals(List.of("JSP_EL_HOLDER ${\"it's\"}", "XML_REAL_WHITE_SPACE  ", "JSP_EXPRESSION <%= 1 %>"),
                 tokens(new JspLexer(), "${\"it's\"} <%= 1 %>"));
  }

  @Test
  void theStateAfterAdvanceIsTheNextTokensStartState() {
    JspLexer lexer = new JspLexer();
    lexer.start("<jsp:a />");
    assertEquals("XML_START_TAG_START", lexer.getTokenType().toString());
    lexer.advance();
    // After advance, the current token is XML_NAME and the state reported is the state that token
    // started in.
    assertEquals(JspLexer2.ACTION_START, lexer.getState());
    assertEquals("XML_NAME", lexer.getTokenType().toString());
    lexer.advance();
    assertEquals(JspLexer2.ATT_LIST, lexer.getState());
  }
}
