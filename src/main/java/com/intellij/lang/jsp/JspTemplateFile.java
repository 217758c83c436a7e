package com.intellij.lang.jsp;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.jsp.jspXml.JspOuterLanguageElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.impl.source.xml.XmlTokenImpl;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The template (HTML) tree of a JSP page: the page's template text parsed as HTML, with each run of
 * JSP parts (directives, scripting, comments, EL, action and taglib tags) put back as an outer
 * element at its offset, so that the tree's text is the page's. It is parsed anew from the JSP tree
 * after that changes, and a change in it goes into the JSP tree.
 */
public class JspTemplateFile extends XmlFileImpl {
  /**
   * Both kinds become HTML text; every other JSP token goes into an outer run.
   */
  private static final TokenSet TEMPLATE = TokenSet.create(JspTokenType.JSP_TEMPLATE_DATA, JspTokenType.XML_REAL_WHITE_SPACE);
  /**
   * The cached HTML tree; it stays valid while the page's stamp equals myPageStamp.
   */
  private FileElement myTree;
  private long myPageStamp;

  public JspTemplateFile(JspFileViewProviderImpl viewProvider) {
    super(viewProvider, XmlElementType.HTML_FILE);
  }

  public Language getLanguage() {
    return HTMLLanguage.INSTANCE;
  }

  public FileType getFileType() {
    return StdFileTypes.HTML;
  }

  private PsiFile page() {
    return getViewProvider().getPsi(NewJspLanguage.INSTANCE);
  }

  /**
   * Reparses only when the JSP tree has changed since the last parse or write-back.
   */
  public FileElement calcTreeElement() {
    PsiFile page = page();
    if (myTree == null || myPageStamp != page.getModificationStamp()) {
      myTree = parse(page.getText());
      // Binds the freshly built tree to this file.
      myTree.setPsi(this);
      myPageStamp = page.getModificationStamp();
    }
    return myTree;
  }

  public void contentChanged() {
    super.contentChanged();
    PsiFile page = page();
    // The write is skipped when the texts already match, which leaves the page's stamp alone.
    if (!page.getText().equals(getText())) {
      PsiDocumentManager.setText(page, getText());
      // Records the new stamp, so the tree just written from is not reparsed on the next call.
      myPageStamp = page.getModificationStamp();
    }
  }

  private FileElement parse(String page) {
    // The JSP lexer, so the split into template text and JSP parts is the JSP parser's own.
    Lexer lexer = LanguageParserDefinitions.INSTANCE.forLanguage(NewJspLanguage.INSTANCE).createLexer(getProject());
    StringBuilder template = new StringBuilder();
    // start and end of each run of JSP parts
    List<int[]> outer = new ArrayList<int[]>();
    // Adjacent JSP tokens merge into one run. For example, "<%" at 10–12, code at 12–20 and "%>"
    // at 20–22 become one run [10, 22].
    for (lexer.start(page); lexer.getTokenType() != null; lexer.advance()) {
      if (TEMPLATE.contains(lexer.getTokenType())) template.append(page, lexer.getTokenStart(), lexer.getTokenEnd());
      else if (!outer.isEmpty() && outer.get(outer.size() - 1)[1] == lexer.getTokenStart()) outer.get(outer.size() - 1)[1] = lexer.getTokenEnd();
      else outer.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
    }
    ParserDefinition html = LanguageParserDefinitions.INSTANCE.forLanguage(HTMLLanguage.INSTANCE);
    // The HTML parser sees only the template text, with no JSP parts in it.
    FileElement tree = (FileElement)html.createParser(getProject()).parse(html.getFileNodeType(),
                                                                          new PsiBuilderImpl(html, html.createLexer(getProject()), template));
    // Runs are inserted in page order. Each one's text then comes before the next run's offset, so
    // page offsets are tree offsets. For example, in "a<%x%>b<%y%>" the template is "ab"; the
    // first run goes in at 1, and the second at 7, after "b".
    for (int[] range : outer) {
      // The first child of the file node must be composite.
      insert((CompositeElement)tree.getFirstChildNode(), range[0], new JspOuterLanguageElement(JspTokenType.JSP_FRAGMENT, page.substring(range[0], range[1])));
    }
    return tree;
  }

  /**
   * Puts the node at the offset in the parent: before the child that starts there, else into the
   * child that holds the offset (a token is split there), else at the end.
   */
  private static void insert(CompositeElement parent, int offset, TreeElement node) {
    // Walks the children, taking each child's length off the offset.
    for (TreeElement child = parent.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      // A boundary is checked before any descent, so a node at the start of a child goes beside
      // it, at the highest level.
      if (offset == 0) {
        parent.addChild(node, child);
        return;
      }
      // An offset equal to the child's length skips to the next sibling, where it becomes 0.
      if (offset < child.getTextLength()) {
        if (child instanceof CompositeElement) {
          insert((CompositeElement)child, offset, node);
          return;
        }
        // Splits the token. For example, "hello" at offset 2 becomes "he", the node, then "llo".
        String text = child.getText();
        parent.addChild(leaf(child, text.substring(0, offset)), child);
        parent.addChild(node, child);
        parent.replaceChild(child, leaf(child, text.substring(offset)));
        return;
      }
      offset -= child.getTextLength();
    }
    // Reached when the offset is the parent's full length.
    parent.addChild(node);
  }

  private static TreeElement leaf(TreeElement token, String text) {
    // Keeps the token's class, so XML tokens stay XmlTokenImpl after a split.
    return token instanceof XmlToken ? new XmlTokenImpl(token.getElementType(), text) : ASTFactory.leaf(token.getElementType(), text);
  }
}
