/*
 * Adds a new CSS rule for a class or id into the markup file that references it. createStyle is
 * interactive: it places the caret at the end of the style tag's content, or the head's if there
 * is no style tag. It then starts a live template holding the rule, wrapped in a new style tag
 * when needed. createStyleDeclaration edits the PSI directly: it appends the rule to a non-empty
 * style tag, or builds markup containing the rule, parses it in a throwaway file and splices the
 * resulting tag into the document.
 */
package com.intellij.psi.css.actions.ruleset;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlChildRole;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;

public class CurrentFileCreator extends StyleCreator {
  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.actions.ruleset.CurrentFileCreator");

  public CurrentFileCreator() {
    super(CssBundle.message("css.inspections.create.style.current.file"));
  }

  public void createStyle(final PsiFile psiFile, final Editor editor, final HtmlCssClassOrIdReference original) {
    // Commits pending edits so the tag lookups below see the current text.
    PsiDocumentManager.getInstance(psiFile.getProject()).commitAllDocuments();

    final PsiElement element = original.getElement();
    final XmlDocument document = ((XmlFile) psiFile).getDocument();
    final XmlTag head = AbstractTagUtil.findGenericHeadTag(document);
    // A style tag under head wins; without a head, a style tag anywhere in the document is used.
    final XmlTag style = head != null ? head.findFirstSubTag("style") : AbstractTagUtil.findStyleTag(document);

    final TemplateManager manager = TemplateManager.getInstance(psiFile.getProject());

    final Template template = manager.createTemplate("", "");
    // Without a style tag, the template opens and closes one around the new rule.
    if (style == null) {
      template.addTextSegment("<style type=\"text/css\">\n");
      createNewStyle(template, element, original.getRangeInElement());
      template.addTextSegment("</style>\n");
    }
    else {
      template.addTextSegment("\n");
      createNewStyle(template, element, original.getRangeInElement());
    }

    // The anchor is the style tag if present, otherwise head; one of them must exist, which
    // CreateStyleAction.isAvailable checks before offering the intention.
    final XmlTag anchor = style != null ? style : head;
    // The end of the tag's value range is the end of its content, so the template text lands just
    // before the closing tag.
    editor.getCaretModel().moveToOffset(anchor.getValue().getTextRange().getEndOffset());
    manager.startTemplate(editor, template);
  }

  public void createStyleDeclaration(String className, PsiFile psiFile, CssBlock block) throws IncorrectOperationException {
    StringBuilder tagBuilder = new StringBuilder();
    XmlDocument document =  ((XmlFile)psiFile).getDocument();
    assert document != null;
    XmlTag html = AbstractTagUtil.findGenericHtmlTag(document);
    XmlTag head = AbstractTagUtil.findGenericHeadTag(document);
    XmlTag style = head != null ? head.findFirstSubTag("style") : AbstractTagUtil.findStyleTag(document);

    // A style tag that already has content only gets the new ruleset added to it.
    if (style != null && !style.isEmpty()) {
      tagBuilder.append("\n");
      createNewStyle(tagBuilder, className, block);
      // The rule text is parsed as a standalone stylesheet so its nodes can be moved into the real
      // file; the stylesheet's first child is copied along with the ruleset.
      CssFile dummyFile = (CssFile)PsiFileFactory.getInstance(psiFile.getProject()).createFileFromText("dummy.css", tagBuilder.toString());
      CssStylesheet stylesheet = dummyFile.getStylesheet();
      PsiElement ruleset = stylesheet.getRulesets()[0];
      PsiElement artifactWsList = stylesheet.getFirstChild();
      final CssStylesheet stylesheetElement = PsiTreeUtil.getChildOfType(style, CssStylesheet.class);
      // When the style tag holds no embedded stylesheet, the whole parsed stylesheet node goes in
      // before the start of the closing tag.
      if (stylesheetElement == null) {
        ASTNode styleNode = style.getNode();
        ASTNode startNode = XmlChildRole.CLOSING_TAG_START_FINDER.findChild(styleNode);
        styleNode.addChild(stylesheet.getNode(), startNode);
      }
      else {
        PsiElement rules = stylesheetElement.getRulesetList();
        if (artifactWsList != null) {
          rules.add(artifactWsList);
        }
        rules.add(ruleset);
      }
    }
    else {
      // Otherwise a complete tag is rebuilt as text: wrapped in a head when the document has none,
      // reusing the existing empty style tag's attributes, or else using a text/css style tag.
      if (head == null) {
        tagBuilder.append("<head>");
      }
      if (style != null) {
        tagBuilder.append("<style");
        final XmlAttribute[] attributes = style.getAttributes();
        for (XmlAttribute attribute : attributes) {
          final XmlAttributeValue valueElement = attribute.getValueElement();
          if (valueElement != null) {
            // Only attributes that have a value element are copied into the rebuilt opening tag.
            tagBuilder.append(String.format(" %s=\"%s\"", attribute.getName(), attribute.getValue()));
          }
        }
        tagBuilder.append(">\n");
      } else {
        tagBuilder.append("<style type=\"text/css\">\n");
      }
      createNewStyle(tagBuilder, className, block);  
      tagBuilder.append("</style>\n");
      if (head == null) {
        tagBuilder.append("</head>");
      }

      PsiFileFactory psiFileFactory = PsiFileFactory.getInstance(psiFile.getProject());
      // The text is parsed with the original file's extension so the same markup language reads
      // it; its root tag is the new head when head was missing, otherwise the style tag.
      final XmlFile nameDummyFile = (XmlFile)psiFileFactory.createFileFromText("dummy." + psiFile.getFileType().getDefaultExtension(), tagBuilder.toString());
      XmlDocument dummyDocument = nameDummyFile.getDocument();
      final XmlTag dummyStyle = dummyDocument.getRootTag();
      assert dummyStyle != null;
      
      PsiElement whereToInsert = head == null ? html : head;

      // An existing empty style tag is replaced by the parsed tag.
      if (style != null) {
        style.replace(dummyStyle);
      }
      else {
        // need to insert intended block
        if (head == null) {
          // Without a head, the new tag goes first inside html; e.g. an html holding body gets it
          // before body, and an html with no child tags just receives it.
          if (html.getSubTags().length == 0) {
            whereToInsert.add(dummyStyle);
          } 
          else {
            whereToInsert.addBefore(dummyStyle, html.getSubTags()[0]);
          }
        }
        else {
          // With a head present, the new style tag is appended at the end of it.
          whereToInsert.add(dummyStyle);
        }
      }

    }
  }
}
