/*
 * Exercises the CSS parser and the PSI built on top of it. The tests cover lazy parsing of the
 * stylesheet node, selector specificity, declaration accessors and the error elements produced for
 * bad input. They also cover the brace counter used for incremental reparsing, how rulesets are
 * collected across @import and @media, editing through the PSI, and dispatch through
 * CssElementVisitor. Most cases parse text through CssTestUtil.parse; the import case writes files
 * to a temporary folder so that relative imports resolve.
 */
package com.intellij.psi.css;

import com.intellij.lang.ASTNode;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.impl.source.tree.LazyParseableElement;
import com.intellij.psi.tree.IErrorCounterReparseableElementType;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.intellij.psi.css.CssTestUtil.open;
import static com.intellij.psi.css.CssTestUtil.parse;
import static org.junit.jupiter.api.Assertions.*;

class CssParsingTest {
  /**
   * Collects the description of every PsiErrorElement in the subtree, in visiting order. The call
   * to super.visitElement is what makes the visitor descend; without it only the root would be
   * checked.
   */
  private static List<String> errors(PsiElement element) {
    List<String> errors = new ArrayList<>();
    element.accept(new PsiRecursiveElementVisitor() {
      @Override
      public void visitElement(PsiElement e) {
        if (e instanceof PsiErrorElement) errors.add(((PsiErrorElement)e).getErrorDescription());
        super.visitElement(e);
      }
    });
    return errors;
  }

  @Test
  void parsesLazilyIntoRulesetsAndDeclarations() {
    String text = "@charset \"utf-8\";\n#id.cls > p:hover, a::before { margin: 1px 2px; color: #fff !important }\n";
    CssFile file = parse(text);
    ASTNode stylesheet = file.getNode().getFirstChildNode();
    assertSame(CssElementTypes.CSS_STYLESHEET, stylesheet.getElementType());
    // The stylesheet node starts out unparsed. This is checked first, before the getters below
    // read the stylesheet's content.
    assertFalse(((LazyParseableElement)stylesheet).isParsed());

    CssRuleset ruleset = file.getStylesheet().getRulesets()[0];
    assertNotNull(file.getStylesheet().getCharset());
    assertEquals(text, file.getText());
    assertEquals(List.of(), errors(file));
    CssSelector[] selectors = ruleset.getSelectorList().getSelectors();
    // "#id.cls > p:hover" counts one id, two for .cls and :hover, and one for the type p, giving
    // "1,2,1". For "a::before" the expected value is "0,0,1", so only the type a is counted there.
    assertEquals("1,2,1", selectors[0].getSpecificity().toString());
    assertEquals("0,0,1", selectors[1].getSpecificity().toString());
    CssDeclaration[] declarations = ruleset.getBlock().getDeclarations();
    assertEquals("margin", declarations[0].getPropertyName());
    assertEquals("1px 2px", declarations[0].getValue().getText());
    assertFalse(declarations[0].isImportant());
    assertTrue(declarations[1].isImportant());
    assertEquals(1, declarations[1].getPseudoElementType());
  }

  @Test
  void reportsTheParsersErrors() {
    // An unclosed block yields exactly one error and a missing colon yields exactly one, each with
    // the message shown.
    assertEquals(List.of("'}' expected"), errors(parse("a { color: red;")));
    assertEquals(List.of("':' expected"), errors(parse("a { color red }")));
    CssFile badAtRule = parse("@foo bar { x } a {}");
    // The unknown at-rule becomes a CSS_BAD_AT_RULE node at the head of the ruleset list. The
    // following "a {}" is still counted as the only ruleset.
    assertSame(CssElementTypes.CSS_BAD_AT_RULE, badAtRule.getStylesheet().getRulesetList().getNode().getFirstChildNode().getElementType());
    assertEquals(1, badAtRule.getStylesheet().getRulesets().length);
    // An unterminated comment and an unterminated string both keep the file text intact, character
    // for character.
    assertEquals("a /* b", parse("a /* b").getText());
    assertEquals("a { content: \"x }", parse("a { content: \"x }").getText());
  }

  @Test
  void rollsBackAnNthExpressionThatIsNotTheWholeArgument() {
    // "n.foo" inside :not is not a whole nth argument, so it is re-read as a type plus the class
    // "foo". "2n+1" fills its argument and stays an expression; findChildOfType returns the first
    // match of each kind.
    CssFile file = parse("x:not(n.foo), p:nth-child(2n+1) {}");
    assertEquals("foo", PsiTreeUtil.findChildOfType(file, CssClass.class).getName());
    assertEquals("2n+1", PsiTreeUtil.findChildOfType(file, CssExpression.class).getText());
  }

  @Test
  void countsBracesForReparsing() {
    // The count is the number of braces still open at the end of the text. For example, "{a{b}"
    // leaves one open, so the result is 1. Integer.MIN_VALUE marks text where the braces close
    // before the end ("{a} b") or a closing brace has no opener ("a}").
    IErrorCounterReparseableElementType block = (IErrorCounterReparseableElementType)CssElementTypes.CSS_DECLARATION_BLOCK;
    assertEquals(0, block.getErrorsCount("{a{b}}", CSSLanguage.INSTANCE, null));
    assertEquals(1, block.getErrorsCount("{a{b}", CSSLanguage.INSTANCE, null));
    assertEquals(Integer.MIN_VALUE, block.getErrorsCount("{a} b", CSSLanguage.INSTANCE, null));
    assertEquals(Integer.MIN_VALUE, block.getErrorsCount("a}", CSSLanguage.INSTANCE, null));
  }

  @Test
  void collectsImportedRulesetsFirstAndScreenMediaOnly(@TempDir Path dir) throws IOException {
    // b.css is written first so that a.css can resolve its import. The two files import each
    // other, yet each ruleset below is listed once.
    open(dir, "b.css", "@import \"a.css\";\n.b {}\n@media print { .print {} }\n@media screen, tv { .screen {} }");
    CssFile a = open(dir, "a.css", "@import url(b.css);\n.a {}");
    // Imported rulesets come before the file's own. Without the flag, only rulesets valid for
    // screen are kept, so @media print is dropped while "screen, tv" is included.
    assertEquals(List.of(".b", ".screen", ".a"), selectors(a.getStylesheet().getRulesets()));
    // Passing true includes rulesets under every media type, in source order.
    assertEquals(List.of(".b", ".print", ".screen", ".a"), selectors(a.getStylesheet().getRulesets(true)));
  }

  private static List<String> selectors(CssRuleset[] rulesets) {
    return Arrays.stream(rulesets).map(r -> r.getSelectorList().getText()).toList();
  }

  @Test
  void editsDeclarationsAndRulesets() {
    CssFile file = parse("a { color: red }");
    CssDeclaration declaration = file.getStylesheet().getRulesets()[0].getBlock().getDeclarations()[0];
    // setValue replaces only the value text. addRuleset appends the other file's ruleset directly
    // after the last one, with no separator inserted, as the expected text shows.
    declaration.setValue("blue");
    CssRuleset added = parse("b { margin: 0 }").getStylesheet().getRulesets()[0];
    file.getStylesheet().addRuleset(added);
    assertEquals("a { color: blue }b { margin: 0 }", file.getText());
    assertEquals(2, file.getStylesheet().getRulesets().length);
  }

  @Test
  void findsNoNamespaceOnceTheOnlyOneIsDeleted() {
    CssFile file = parse("@namespace svg url(x);\na {}");
    CssStylesheet stylesheet = file.getStylesheet();
    // Deleting the only @namespace rule makes a later lookup by the same prefix return null.
    stylesheet.getNamespace("svg").delete();
    assertNull(stylesheet.getNamespace("svg"));
  }

  @Test
  void dispatchesToTheCssVisitor() {
    List<String> visited = new ArrayList<>();
    parse("@import \"x.css\"; a { b: url(c) \"d\" }").accept(new CssElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        // Recursing by hand makes every element reachable. Overrides that do not call super, as
        // for imports and strings, stop the descent at that node.
        element.acceptChildren(this);
      }

      @Override
      public void visitCssFile(CssFile file) {
        visited.add("file");
        super.visitCssFile(file);
      }

      @Override
      public void visitCssImport(CssImport cssImport) {
        // The import's string "x.css" is not reported as a string, because this override does not
        // visit its children.
        visited.add("import " + cssImport.getUriString());
      }

      @Override
      public void visitCssDeclaration(CssDeclaration declaration) {
        visited.add("declaration " + declaration.getPropertyName());
        super.visitCssDeclaration(declaration);
      }

      @Override
      public void visitCssString(CssString string) {
        visited.add("string " + string.getValue());
      }
    });
    // url(c) does not produce a string entry; only the quoted "d" in the declaration does.
    assertEquals(List.of("file", "import x.css", "declaration b", "string d"), visited);
  }
}
