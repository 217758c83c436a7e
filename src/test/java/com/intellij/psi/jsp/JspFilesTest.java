/*
 * Tests the JSP plugin's registrations and file-level services against the host. It covers the
 * refused file type factory, page facts gathered through page directives and includes, directive
 * kind names, the JSPX view provider, the brace matchers and the JSP colour page. Registered
 * extensions are looked up through Registry, and pages are built either from disk or through
 * JspParsingTest.parse.
 */
package com.intellij.psi.jsp;

import com.intellij.ide.highlighter.JspxFileType;
import com.intellij.ide.highlighter.NewJspFileType;
import com.intellij.jsp.impl.JspFileBraceMatcher;
import com.intellij.lang.BracePair;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageFileViewProviders;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.lang.StdLanguages;
import com.intellij.lang.jsp.JspWithOtherWorldIntegrationService;
import com.intellij.lang.jsp.JspxFileViewProviderImpl;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.lang.jspx.JSPXLanguage;
import com.intellij.lang.xhtml.XHTMLLanguage;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.JspHighlighterColors;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.impl.JspFileTypeFactory;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.jsp.el.ELHighlighter;
import com.intellij.psi.impl.source.jsp.el.ELLanguage;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.ultimate.UltimateVerifier;
import host.BraceMatching;
import host.HostProject;
import host.Registry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.intellij.psi.jsp.JspParsingTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class JspFilesTest {
  @TempDir Path dir;

  @Test
  void theLicenceCheckRefusesTheFileTypeFactory() {
    // The factory constructor throws when given this verifier, so a.jspf is not mapped to the JSP
    // file type. The StdFileTypes and StdLanguages constants still name the JSP and JSPX
    // instances.
    assertThrows(IllegalStateException.class, () -> new JspFileTypeFactory(new UltimateVerifier()));
    assertNotSame(NewJspFileType.INSTANCE, FileTypeManager.getInstance().getFileTypeByFileName("a.jspf"));
    assertSame(NewJspFileType.INSTANCE, StdFileTypes.JSP);
    assertSame(JspxFileType.INSTANCE, StdFileTypes.JSPX);
    assertSame(NewJspLanguage.INSTANCE, StdLanguages.JSP);
    assertSame(NewJspLanguage.INSTANCE, Language.findInstance(NewJspLanguage.class));
  }

  @Test
  void pageFactsComeFromThePageDirectivesOfThePageAndItsIncludes() throws IOException {
    Files.writeString(dir.resolve("a.jsp"), "<%@ include file=\"b.jspf\" %><%@ page session=\"false\" errorPage=\"e.jsp\" %>");
    Files.writeString(dir.resolve("e.jsp"), "");
    // b.jspf includes a.jsp back, so the include chain is a cycle; the page facts below still
    // resolve.
    Files.writeString(dir.resolve("b.jspf"), "<%@ page isErrorPage=\"true\" %><%@ include file=\"a.jsp\" %>");
    BaseJspFile page = (BaseJspFile)LanguageFileViewProviders.createViewProvider(PsiManager.getInstance(HostProject.INSTANCE),
      LocalFileSystem.getInstance().findFileByPath(dir.resolve("a.jsp").toString()), NewJspLanguage.INSTANCE, true).getPsi(NewJspLanguage.INSTANCE);
    // isErrorPage is true although only the included b.jspf sets it, while session and errorPage
    // come from a.jsp's own directive.
    assertTrue(page.isErrorPage());
    assertFalse(page.isSessionPage());
    assertEquals("e.jsp", page.getErrorPage().getName());
    assertEquals(1, page.getDirectiveTags(JspDirectiveKind.PAGE, false).length);
    // Without includes only a.jsp's one page directive counts; with them, b.jspf's directive adds
    // a second.
    assertEquals(2, page.getDirectiveTags(JspDirectiveKind.PAGE, true).length);
    assertFalse(page.isTagPage());
    assertSame(StdFileTypes.JSP, page.getFileType());
    // A .tagf name makes a tag page, and an empty page with no directive counts as a session page.
    assertTrue(((BaseJspFile)parse(NewJspLanguage.INSTANCE, "t.tagf", "")).isTagPage());
    assertTrue(((BaseJspFile)parse(NewJspLanguage.INSTANCE, "x.jsp", "")).isSessionPage());
    assertSame(StdFileTypes.JSPX, ((BaseJspFile)parse(JSPXLanguage.INSTANCE, "x.jspx", "<jsp:root/>")).getFileType());
  }

  @Test
  void directiveKindsAreNamedWithAndWithoutTheDirectivePrefix() {
    assertEquals(JspDirectiveKind.PAGE, BaseJspUtil.getDirectiveKindByName("page"));
    assertEquals(JspDirectiveKind.INCLUDE, BaseJspUtil.getDirectiveKindByName("directive.include"));
    // The "directive." prefix is accepted, but an unknown kind name gives null.
    assertNull(BaseJspUtil.getDirectiveKindByName("directive.nothing"));
  }

  @Test
  void theJspxViewProviderAndTheJavaInJspFallback() {
    JspxFileViewProviderImpl provider = (JspxFileViewProviderImpl)parse(JSPXLanguage.INSTANCE, "a.jspx", "<jsp:root/>").getViewProvider();
    // The JSPX provider offers JSPX and then plain text, and its XHTML tree is the same object as
    // its JSPX tree.
    assertEquals(List.of(JSPXLanguage.INSTANCE, PlainTextLanguage.INSTANCE), new ArrayList<>(provider.getLanguages()));
    assertSame(provider.getPsi(JSPXLanguage.INSTANCE), provider.getPsi(XHTMLLanguage.INSTANCE));
    assertFalse(provider.supportsIncrementalReparse(PlainTextLanguage.INSTANCE));
    assertNull(JspWithOtherWorldIntegrationService.getInstance().createELReference(null));
  }

  @Test
  void braceMatchers() {
    PairedBraceMatcher el = (PairedBraceMatcher)Registry.extension("com.intellij.lang.braceMatcher", "language", "EL");
    // Both EL pairs, brackets and parentheses, are non-structural.
    assertEquals(List.of("JSP_EL_LBRACKET JSP_EL_RBRACKET false", "JSP_EL_LPARENTH JSP_EL_RPARENTH false"),
                 Arrays.stream(el.getPairs()).map(p -> p.getLeftBraceType() + " " + p.getRightBraceType() + " " + p.isStructural()).toList());
    // Each entry is an offset and its partner, with -1 for no partner. In "${f(a[0)] + (b}" the
    // "(" at 3 pairs with the ")" at 7. The "[" at 5 and the "]" at 8 stay unmatched because the
    // ")" closes in between, and the "(" at 12 has no closer.
    assertEquals(List.of("3>7", "5>-1", "7>3", "8>-1", "12>-1"),
                 BraceMatching.braces(LanguageParserDefinitions.INSTANCE.forLanguage(ELLanguage.INSTANCE), "${f(a[0)] + (b}").stream()
                   .map(b -> b.start() + ">" + b.partner()).toList());
    JspFileBraceMatcher jsp = (JspFileBraceMatcher)Registry.extension("com.intellij.braceMatcher", "filetype", "JSP");
    // The same tag-end token is structural for the JSP file type but not for XML.
    assertTrue(jsp.isStructuralBrace(at(XmlTokenType.XML_TAG_END), "", StdFileTypes.JSP));
    assertFalse(jsp.isStructuralBrace(at(XmlTokenType.XML_TAG_END), "", StdFileTypes.XML));
    assertEquals(3, jsp.getBraceTokenGroupId(BaseJspElementType.JSP_SCRIPTLET));
    assertTrue(jsp.isStrictTagMatching(StdFileTypes.JSPX, 1));
  }

  /**
   * The iterator reports only a token type, over an empty range at offset 0.
   */
  private static HighlighterIterator at(IElementType type) {
    return new HighlighterIterator() {
      public IElementType getTokenType() {
        return type;
      }

      public int getStart() {
        return 0;
      }

      public int getEnd() {
        return 0;
      }
    };
  }

  @Test
  void theColourPageHighlightsItsDemoWithTheJspAndElKeys() {
    // The page is found by its class's simple name; orElseThrow fails the test when it is not
    // registered.
    ColorSettingsPage page = (ColorSettingsPage)Registry.extensions("com.intellij.colorSettingsPage").stream()
      .filter(p -> p.getClass().getSimpleName().equals("JSPColorsPage")).findFirst().orElseThrow();
    assertEquals("JSP", page.getDisplayName());
    assertEquals(14, page.getAttributeDescriptors().length);
    assertEquals(0, page.getColorDescriptors().length);
    SyntaxHighlighter highlighter = page.getHighlighter();
    Lexer lexer = highlighter.getHighlightingLexer();
    List<String> keys = new ArrayList<>();
    // The demo text is lexed, and highlights are kept only for the sample comment and the EL "<="
    // token, in demo order. The comment maps to one key, and the "<=" token maps to the EL
    // background and keyword keys.
    for (lexer.start(page.getDemoText()); lexer.getTokenType() != null; lexer.advance()) {
      if (lexer.getTokenType() == ELTokenType.JSP_EL_LE || lexer.getTokenText().equals("<%-- Sample comment --%>")) {
        keys.add(Arrays.toString(highlighter.getTokenHighlights(lexer.getTokenType())));
      }
    }
    assertEquals(List.of("[" + JspHighlighterColors.JSP_COMMENT + "]", "[" + ELHighlighter.EL_BACKGROUND + ", " + ELHighlighter.EL_KEYWORD + "]"), keys);
  }
}
