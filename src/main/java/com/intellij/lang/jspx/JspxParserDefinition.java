/*
 * Reuses the XML parser definition for JSPX, then rewrites the parsed tree so that text inside JSP
 * code tags becomes Java code. createParser runs MarkupParser, then markCode walks every element
 * of the result and replaces each XmlText child of a scriptlet, declaration or expression tag in
 * the JSP namespace by a JspXmlText holding one JAVA_CODE leaf with the same text. createFile
 * leaves file creation to the integration service.
 */
package com.intellij.lang.jspx;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.jsp.JspWithOtherWorldIntegrationService;
import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.lang.xml.XMLParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlText;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.xml.MarkupParser;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;

import java.util.Set;

/**
 * Parser definition of JSPX documents: the XML tree, where the text of jsp:scriptlet,
 * jsp:declaration and jsp:expression is Java code held in a JspXmlText.
 */
public class JspxParserDefinition extends XMLParserDefinition {
  public static final IFileElementType JSPX_FILE = new IFileElementType("JSPX_FILE", JSPXLanguage.INSTANCE);
  /**
   * Local names only; isCodeTag also requires the JSP namespace URI, so a tag matches whatever
   * prefix is bound to that URI.
   */
  private static final Set<String> CODE_TAGS = Set.of("scriptlet", "declaration", "expression");

  public JspxParserDefinition() {
    super(JSPX_FILE, false);
  }

  public PsiParser createParser(Project project) {
    return new PsiParser() {
      public ASTNode parse(IElementType root, PsiBuilder builder) {
        ASTNode file = new MarkupParser(false).parse(root, builder);
        // The walk starts from the file node's first child.
        markCode(file.getFirstChildNode().getPsi());
        return file;
      }
    };
  }

  private static void markCode(PsiElement element) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Only direct text children of a code tag are replaced; text inside a nested tag that is not
      // itself a code tag stays XmlText.
      if (child instanceof XmlText && element instanceof XmlTag && isCodeTag((XmlTag)element)) {
        JspXmlText code = new JspXmlText();
        code.rawAddChildren(new LeafPsiElement(JspTokenType.JAVA_CODE, child.getText()));
        element.getNode().replaceChild(child.getNode(), code);
        // Continuing from the replacement keeps getNextSibling valid after the swap; recursing
        // into it finds only the leaf, which has no children.
        child = code;
      }
      markCode(child);
    }
  }

  private static boolean isCodeTag(XmlTag tag) {
    return "http://java.sun.com/JSP/Page".equals(tag.getNamespace()) && CODE_TAGS.contains(tag.getLocalName());
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    return JspWithOtherWorldIntegrationService.getInstance().createJspFile((JspxFileViewProvider)viewProvider);
  }
}
