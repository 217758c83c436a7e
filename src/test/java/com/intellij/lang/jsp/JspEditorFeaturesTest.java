/*
 * Tests editor features registered for JSP through the host registry: structure view, inlining an
 * included file, surround templates, spellchecking, start-tag end detection and text encoding. The
 * structure view's tree is flattened into indented "text | location" lines. Inline tests write a
 * page and the files it includes into a temporary directory and make that directory the project
 * base. They parse the page the way the launcher does, then drive the registered handler with an
 * editor caret and yes/no answers fed through standard input, capturing what it prints.
 */
package com.intellij.lang.jsp;

import com.intellij.codeInsight.template.HtmlContextType;
import com.intellij.codeInsight.template.JspContextType;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.ide.structureView.impl.StructureViewComposite;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.lang.refactoring.InlineActionHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlTokenImpl;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlChildRole;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.util.PlatformIcons;
import host.HostProject;
import host.Main;
import host.Registry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.intellij.psi.jsp.JspParsingTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class JspEditorFeaturesTest {
  /**
   * Fresh for each test; page() points the shared project's base directory at it.
   */
  @TempDir Path dir;

  private static TreeElement structureRoot(PsiFile file) {
    // The JSP structure view must be a composite whose first descriptor is titled JSP; its tree
    // model's root is the file node.
    PsiStructureViewFactory factory = (PsiStructureViewFactory)Registry.extension("com.intellij.lang.psiStructureViewFactory", "language", "JSP");
    StructureViewComposite view = (StructureViewComposite)factory.getStructureViewBuilder(file).createStructureView(null, HostProject.INSTANCE);
    assertEquals("JSP", view.getStructureViewDescriptors()[0].title);
    return view.getTreeModel().getRoot();
  }

  /** Each node of the structure view as "text | location", indented. */
  private static List<String> structure(PsiFile file) {
    List<String> lines = new ArrayList<>();
    add(structureRoot(file), "", lines);
    return lines;
  }

  private static void add(TreeElement node, String indent, List<String> lines) {
    // A missing location string concatenates as null, which is why the root line reads a.jsp |
    // null.
    lines.add(indent + node.getPresentation().getPresentableText() + " | " + node.getPresentation().getLocationString());
    // Each level adds one space, so depth shows as indent.
    for (TreeElement child : node.getChildren()) add(child, indent + " ", lines);
  }

  @Test
  void theStructureShowsTheConstructsAsLeaves() {
    PsiFile file = parse(NewJspLanguage.INSTANCE, "a.jsp", "<%@ page import=\"a.*\" %><%@ page %><%! int i; %><%= i %><% i++; %><jsp:x><jsp:y/></jsp:x>");
    // Directives, the declaration, the expression and the scriptlet are leaves whose location is
    // their trimmed body, for example page import="a.*" from the first directive. Custom jsp: tags
    // nest as the markup does.
    assertEquals(List.of("a.jsp | null", " jsp:root | null", "  jsp:directive | page import=\"a.*\"", "  jsp:directive | page",
                         "  jsp:declaration | int i;", "  jsp:expression | i", "  jsp:scriptlet | i++;", "  jsp:x | null", "   jsp:y | null"),
                 structure(file));
    // The first child of jsp:root, the page directive, carries the XML tag icon.
    assertSame(PlatformIcons.XML_TAG_ICON, structureRoot(file).getChildren()[0].getChildren()[0].getPresentation().getIcon(false));
  }

  private BaseJspFile page(String text) throws IOException {
    // Every page gets a part.html beside it; tests that include other names write those files
    // themselves.
    Files.writeString(dir.resolve("page.jsp"), text);
    Files.writeString(dir.resolve("part.html"), "<b>part</b>");
    // The base directory is set before parsing, so the page is parsed against this test's folder.
    HostProject.INSTANCE.setBaseDir(LocalFileSystem.getInstance().findFileByPath(dir.toString()));
    // as the launcher opens it: the PSI manager's own when the page's type is known
    return (BaseJspFile)Main.parse(LanguageParserDefinitions.INSTANCE.forLanguage(NewJspLanguage.INSTANCE), dir.resolve("page.jsp"));
  }

  /** Runs the registered inline handler with the caret at the offset, the answers on the console; gives what it printed. */
  private static String inline(PsiFile file, int offset, PsiFile target, String answers) {
    // The first registered inline handler is used; inline also asserts that it accepts the file's
    // language.
    InlineActionHandler handler = (InlineActionHandler)Registry.extensions("com.intellij.inlineActionHandler").get(0);
    Editor editor = new EditorImpl(PsiDocumentManager.getInstance(HostProject.INSTANCE).getDocument(file), offset);
    assertTrue(handler.isEnabledForLanguage(file.getLanguage()));
    // The handler takes its yes/no answers from standard input and reports on standard output, so
    // it runs under onConsole.
    return onConsole(answers, () -> handler.inlineElement(HostProject.INSTANCE, editor, target));
  }

  /** Runs the job with the answers on the console; gives what it printed. */
  private static String onConsole(String answers, Executable job) {
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setIn(new ByteArrayInputStream(answers.getBytes(StandardCharsets.UTF_8)));
    System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
    try {
      // Executable may throw checked exceptions; any failure is rethrown as an AssertionError with
      // the original as cause, which the launcher test reads back through getCause.
      job.execute();
    }
    catch (Throwable e) {
      throw new AssertionError(e);
    }
    finally {
      System.setIn(in);
      System.setOut(out);
    }
    return printed.toString(StandardCharsets.UTF_8);
  }

  @Test
  void inliningAnIncludedFileReplacesTheDirectiveAndOffersToDeleteTheFile() throws IOException {
    BaseJspFile page = page("a<%@ include file=\"part.html\" %>b");
    InlineActionHandler handler = (InlineActionHandler)Registry.extensions("com.intellij.inlineActionHandler").get(0);
    // Offset 22 is inside the included name: a<%@ include file=" takes indices 0 to 18, part.html
    // starts at 19, so 22 is its t.
    Editor editor = new EditorImpl(PsiDocumentManager.getInstance(HostProject.INSTANCE).getDocument(page), 22);
    PsiFile part = PsiManager.getInstance(HostProject.INSTANCE).findFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve("part.html").toString()));
    assertTrue(handler.isEnabledOnElement(page.findElementAt(22), editor));
    // The handler is enabled both on the caret's element in the directive and on the included file
    // itself.
    assertTrue(handler.isEnabledOnElement(part, editor));

    // The first y confirms the inline and the second accepts deleting part.html, so the directive
    // is replaced by the file's markup and the file's PSI is no longer valid.
    inline(page, 22, part, "y\ny\n");
    assertEquals("a<b>part</b>b", page.getText());
    assertFalse(part.isValid());
  }

  @Test
  void thePagesTemplateTreeKeepsTheJspPartsOutAndInliningRepointsTheFileReferencesInIt() throws IOException {
    Files.createDirectory(dir.resolve("parts"));
    Files.writeString(dir.resolve("parts/head.html"), "<link rel=\"stylesheet\" href=\"site.css\">");
    Files.writeString(dir.resolve("parts/site.css"), "");
    BaseJspFile page = page("<p class=\"${c}\"><%@ include file=\"parts/head.html\" %></p>");
    // The base-language root is the HTML tree over the same text. ${c} at offset 10, just after <p
    // class=", is an outer-language element there. The include directive starting at offset 16
    // still sits inside the p tag.
    PsiFile html = page.getBaseLanguageRoot();
    assertEquals(page.getText(), html.getText());
    assertEquals("${c}", ((OuterLanguageElement)html.findElementAt(10)).getText());
    assertEquals("p", PsiTreeUtil.getParentOfType(html.findElementAt(16), XmlTag.class).getName());

    PsiFile head = PsiManager.getInstance(HostProject.INSTANCE).findFile(LocalFileSystem.getInstance().findFileByPath(dir.resolve("parts/head.html").toString()));
    // The answers are yes to inline and no to deleting head.html. Because the content moves from
    // parts/ up to the page's folder, its href site.css is rewritten to parts/site.css.
    inline(page, 30, head, "y\nn\n");
    assertEquals("<p class=\"${c}\"><link rel=\"stylesheet\" href=\"parts/site.css\"></p>", page.getText());
  }

  @Test
  void inliningWithTheCaretElsewhereOrAnUnresolvedFileChangesNothing() throws IOException {
    BaseJspFile page = page("a<%@ include file=\"missing.html\" %>b");
    InlineActionHandler handler = (InlineActionHandler)Registry.extensions("com.intellij.inlineActionHandler").get(0);
    Editor editor = new EditorImpl(PsiDocumentManager.getInstance(HostProject.INSTANCE).getDocument(page), 22);
    // missing.html resolves to no file, so the handler is off even with the caret on the include.
    assertFalse(handler.isEnabledOnElement(page.findElementAt(22), editor));

    // Offset 0 is the plain a before the directive, so the handler only prints this hint and the
    // text stays unchanged.
    assertEquals("Inline Included File: The caret should be positioned on the included file to inline\n", inline(page, 0, page, "y\ny\n"));
    assertEquals("a<%@ include file=\"missing.html\" %>b", page.getText());
  }

  @Test
  void theLauncherDoesNotInlineAnIncludeOfAFileOfNoKnownType() throws IOException {
    // page.jsp is written and parsed before part.jspf exists; Main.run then reparses it from disk
    // and fails at offset 5, the i of include. onConsole wraps that failure, so its message is
    // read from the cause.
    page("a<%@ include file=\"part.jspf\" %>b");
    Files.writeString(dir.resolve("part.jspf"), "<b>part</b>");
    AssertionError error = assertThrows(AssertionError.class,
      () -> onConsole("y\nn\n", () -> Main.run(new String[]{"inline", "JSP", dir.resolve("page.jsp").toString(), "5"}, System.out)));
    assertEquals("nothing to inline at offset 5", error.getCause().getMessage());
  }

  @Test
  void surroundingIsEnabledForXmlHtmlAndJspTemplatesAndNotExclusive() {
    JspSurroundDescriptor descriptor = (JspSurroundDescriptor)Registry.extension("com.intellij.lang.surroundDescriptor", "language", "JSP");
    TemplateImpl template = new TemplateImpl();
    // A fresh template has no context enabled and is off. Enabling the JSP context turns it on,
    // and an HTML context alone is also enough.
    assertFalse(JspSurroundDescriptor.isEnabledInContext(template));
    template.getTemplateContext().setEnabled(new JspContextType(), true);
    assertTrue(descriptor.isEnabled(template));
    TemplateImpl html = new TemplateImpl();
    html.getTemplateContext().setEnabled(new HtmlContextType(), true);
    assertTrue(JspSurroundDescriptor.isEnabledInContext(html));
    // Not exclusive, so other surround descriptors can still offer their templates at the same
    // place.
    assertFalse(descriptor.isExclusive());
  }

  @Test
  void spellcheckingIsOffInJspAndJspx() {
    for (String language : List.of("JSP", "JSPX")) {
      SpellcheckingStrategy strategy = (SpellcheckingStrategy)Registry.extension("com.intellij.spellchecker.support", "language", language);
      // Both languages get the empty tokenizer, so nothing in them is spellchecked.
      assertSame(SpellcheckingStrategy.EMPTY_TOKENIZER, strategy.getTokenizer(null));
    }
  }

  @Test
  void aJspOpenerEndsAStartTag() {
    XmlTagImpl tag = new XmlTagImpl();
    // This hand-built tag reads <p<%=>. The start-tag end finder returns the JSP expression opener
    // rather than the later >, so the start tag ends where JSP code begins.
    tag.rawAddChildren(new XmlTokenImpl(JspTokenType.XML_START_TAG_START, "<"));
    tag.rawAddChildren(new XmlTokenImpl(JspTokenType.XML_TAG_NAME, "p"));
    tag.rawAddChildren(new XmlTokenImpl(JspTokenType.JSP_EXPRESSION_START, "<%="));
    tag.rawAddChildren(new XmlTokenImpl(JspTokenType.XML_TAG_END, ">"));
    assertSame(JspTokenType.JSP_EXPRESSION_START, XmlChildRole.START_TAG_END_FINDER.findChild(tag).getElementType());
  }

  @Test
  void textInJspIsEncodedAsGeneratedDataAndWhitespace() {
    XmlText text = PsiTreeUtil.findChildOfType(parse(NewJspLanguage.INSTANCE, "a.jsp", "x <% i++; %>"), XmlText.class);
    // setValue re-encodes " a  b<" into four nodes, all marked generated: space runs " " and "  "
    // become WHITE_SPACE, while "a" and "b<" become XML_DATA_CHARACTERS with the < left unescaped.
    text.setValue(" a  b<");
    List<String> tokens = new ArrayList<>();
    for (var node = text.getNode().getFirstChildNode(); node != null; node = node.getTreeNext()) {
      tokens.add(node.getElementType() + " " + node.getText() + " " + CodeEditUtil.isNodeGenerated(node));
    }
    assertEquals(List.of("WHITE_SPACE   true", "XML_DATA_CHARACTERS a true", "WHITE_SPACE    true", "XML_DATA_CHARACTERS b< true"), tokens);

    XmlFile html = (XmlFile)parse(HTMLLanguage.INSTANCE, "a.html", "<p>x</p>");
    XmlText htmlText = PsiTreeUtil.findChildOfType(html, XmlText.class);
    // For text inside HTML, the same policy escapes the <, so "a <b" becomes "a &lt;b".
    assertEquals("a &lt;b", new JspPsiPolicy().encodeXmlTextContents("a <b", htmlText).getText());
  }
}
