/*
 * Tests how JSP and JSPX text parses into PSI. The public helper parse builds an in-memory file
 * for a language and returns the PSI from that language's view provider; it is also used by
 * JspFilesTest. The helper el reads the expression of a page's first EL holder, so its callers
 * must start their text with EL. The tests cover directives, action tags, JSPX code tags, EL
 * trees, precedence, error elements, the root tag's namespaces and the EL literal manipulator.
 */
package com.intellij.psi.jsp;

import com.intellij.ide.highlighter.NewJspFileType;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageFileViewProviders;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.lang.jspx.JSPXLanguage;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.impl.source.jsp.jspXml.JspScriptlet;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTagImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlText;
import com.intellij.psi.jsp.el.ELBinaryExpression;
import com.intellij.psi.jsp.el.ELConditionalExpression;
import com.intellij.psi.jsp.el.ELElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELFunctionCallExpression;
import com.intellij.psi.jsp.el.ELLiteralExpression;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.testFramework.LightVirtualFile;
import host.HostProject;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

public class JspParsingTest {
  /** The file in the language, in the view provider of the language's registered factory if any. */
  public static PsiFile parse(Language language, String name, String text) {
    // The file exists only in memory, with the language's associated file type and the given text.
    LightVirtualFile file = new LightVirtualFile(name, language.getAssociatedFileType(), text);
    return LanguageFileViewProviders.createViewProvider(PsiManager.getInstance(HostProject.INSTANCE), file, language, false).getPsi(language);
  }

  /** The expression of the page's first EL holder. */
  static ELExpression el(String text) {
    BaseJspFile file = (BaseJspFile)parse(NewJspLanguage.INSTANCE, "a.jsp", text);
    // The first child of the root tag's value is the EL holder, and the holder's first child is
    // its expression.
    return (ELExpression)file.getRootTag().getValue().getChildren()[0].getChildren()[0];
  }

  @Test
  void aPageHoldsItsConstructsTagsAndParsedElInTheRootTag() {
    BaseJspFile file = (BaseJspFile)parse(NewJspLanguage.INSTANCE, "a.jsp",
                                          "<%@ page import=\"a\" %>x <jsp:include page=\"h\"><jsp:param v=\"${p}\"/></jsp:include><% i++; %>");
    // The root tag's children are, in order, the directive, the text "x ", the include tag and the
    // scriptlet.
    PsiElement[] children = file.getRootTag().getChildren();
    assertEquals("page", ((JspDirective)children[0]).getName());
    assertEquals("a", ((JspDirective)children[0]).getAttributeValue("import"));
    XmlTag include = (XmlTag)children[2];
    assertEquals("jsp:include", include.getName());
    assertEquals("jsp:param", include.getSubTags()[0].getName());
    assertNotNull(PsiTreeUtil.findChildOfType(include.getSubTags()[0], ELExpression.class));
    assertEquals(" i++; ", ((JspScriptlet)children[3]).getValue().getText());
  }

  @Test
  void anAttributeWithSpacesAroundItsEqualsHoldsThemAndItsValue() {
    // Two first-child steps lead to the element holding the directive and the tag. The attribute's
    // text keeps the spaces around "=".
    PsiElement[] children = parse(NewJspLanguage.INSTANCE, "a.jsp", "<%@ page import = \"a\" %><jsp:x key = \"k\"/>").getFirstChild().getFirstChild().getChildren();
    assertEquals("a", ((JspDirective)children[0]).getAttributeValue("import"));
    assertEquals("key = \"k\"", ((XmlTag)children[1]).getAttribute("key").getText());
  }

  @Test
  void aJspxDocumentsCodeTagsHoldJavaCode() {
    BaseJspFile file = (BaseJspFile)parse(JSPXLanguage.INSTANCE, "a.jspx",
                                          "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\"><jsp:scriptlet>i++;</jsp:scriptlet><p>t</p></jsp:root>");
    XmlTag[] tags = file.getRootTag().getSubTags();
    // Only the code tag's value is Java-carrying text; the plain p tag's value is not.
    assertInstanceOf(JspXmlText.class, tags[0].getValue().getChildren()[0]);
    assertFalse(tags[1].getValue().getChildren()[0] instanceof JspXmlText);
  }

  @Test
  void elQueriesAndTheVisitor() {
    ELConditionalExpression conditional = (ELConditionalExpression)el("${a.b + fn:length(list) gt 2 ? 'x' : \"y\"}");
    ELBinaryExpression gt = (ELBinaryExpression)conditional.getCondition();
    assertEquals(ELTokenType.JSP_EL_GT, gt.getOperationSign());
    assertEquals("2", gt.getROperand().getText());
    // gt's left operand is the "+" expression, and that expression's right operand is the function
    // call.
    ELFunctionCallExpression call = (ELFunctionCallExpression)((ELBinaryExpression)gt.getLOperand()).getROperand();
    assertEquals("fn", call.getNamespacePrefix());
    assertEquals("length", call.getFunctionName());
    assertEquals("(list)", call.getParameterList().getText());
    assertEquals("'x'", conditional.getThen().getText());
    assertEquals("\"y\"", conditional.getElse().getText());

    List<String> visited = new ArrayList<>();
    // Each visitor overrides one visit method, and each accept adds exactly one entry, so the
    // conditional and the literal are each dispatched to their own method.
    conditional.accept(new ELElementVisitor() {
      public void visitELConditionalExpression(ELConditionalExpression expression) {
        visited.add("conditional");
      }
    });
    ((ELLiteralExpression)conditional.getThen()).accept(new ELElementVisitor() {
      public void visitELLiteralExpression(ELLiteralExpression expression) {
        visited.add("literal");
      }
    });
    assertEquals(List.of("conditional", "literal"), visited);
  }

  @Test
  void precedenceAndAssociativity() {
    ELBinaryExpression or = (ELBinaryExpression)el("${a || b && c == 1 + 2 * -x}");
    // "||" binds loosest, so it is the top node and everything after it is its right operand.
    assertEquals(ELTokenType.JSP_EL_OR, or.getOperationSign());
    assertEquals("b && c == 1 + 2 * -x", or.getROperand().getText());
    ELBinaryExpression minus = (ELBinaryExpression)el("${a - b - c}");
    // Subtraction groups to the left, so "a - b" is the left operand.
    assertEquals("a - b", minus.getLOperand().getText());
    assertEquals("(a ? b : c)", el("${(a ? b : c) ? d : e}").getFirstChild().getText());
    // The last child of the "not" expression is the empty expression, whose first child is the
    // "empty" keyword.
    assertEquals("empty", el("${not empty a.b[c]}").getLastChild().getFirstChild().getText());
  }

  @Test
  void badAndUnclosedElGiveErrorElements() {
    // The four cases are a missing operand, an empty holder, a missing closing brace, and two
    // operands with no operator, which also expects '}'.
    assertEquals("expression expected", errors("${a + }"));
    assertEquals("expression expected", errors("${}"));
    assertEquals("'}' expected", errors("${a.b"));
    assertEquals("'}' expected", errors("${a b}"));
  }

  private static String errors(String text) {
    BaseJspFile file = (BaseJspFile)parse(NewJspLanguage.INSTANCE, "a.jsp", text);
    PsiElement holder = file.getRootTag().getValue().getChildren()[0];
    // The first error element under the holder is read; text that parses cleanly makes
    // findChildOfType return null and the call throw.
    return PsiTreeUtil.findChildOfType(holder, PsiErrorElement.class).getErrorDescription();
  }

  @Test
  void theRootTagsJspPrefixAndNewDirectives() {
    BaseJspFile file = (BaseJspFile)parse(NewJspLanguage.INSTANCE, "a.jsp", "x");
    // A page that declares no namespaces still maps the jsp prefix to the JSP namespace.
    assertEquals("http://java.sun.com/JSP/Page", file.getRootTag().getNamespaceByPrefix("jsp"));
    XmlTag directive = file.createDirective(JspDirectiveKind.PAGE);
    // A new page directive is created with no attributes, and its kind reads back from the tag.
    assertEquals("<%@ page %>", directive.getText());
    assertEquals(JspDirectiveKind.PAGE, BaseJspUtil.getDirectiveKindByTag(directive));
  }

  @Test
  void aNamespaceLookupWhileTheRootTagsNamespacesAreFilledFallsBack() {
    JspXmlRootTagImpl root = (JspXmlRootTagImpl)((BaseJspFile)parse(NewJspLanguage.INSTANCE, "a.jsp", "x")).getRootTag();
    // the filling runs guarded on the tag, as a nested lookup from the provider finds it
    assertEquals("", RecursionManager.doPreventingRecursion(root, false, () -> root.getNamespaceByPrefix("jsp")));
    // The local namespace declarations fall back to an empty map in the same guarded call.
    assertEquals(Map.of(), RecursionManager.doPreventingRecursion(root, false, root::getLocalNamespaceDeclarations));
  }

  @Test
  void theLiteralManipulatorReparsesTheChangedLiteral() {
    // behind the licence check: the file type its factory would register
    FileTypeManager.getInstance().consume(NewJspFileType.INSTANCE, "jsp");
    ELBinaryExpression slice = (ELBinaryExpression)el("${a['abc'] + 1}");
    ELLiteralExpression literal = PsiTreeUtil.findChildOfType(slice, ELLiteralExpression.class);
    // A string literal used as an index has no references.
    assertEquals(0, literal.getReferences().length);
    // In "'abc'" the range 1 to 4 covers abc between the quotes, so the manipulator replaces it
    // with xy and returns the reparsed literal "'xy'".
    assertEquals("'xy'", ElementManipulators.getManipulator(literal).handleContentChange(literal, new TextRange(1, 4), "xy").getText());
    // The enclosing expression's text shows the new literal in place.
    assertEquals("a['xy'] + 1", slice.getText());
  }
}
