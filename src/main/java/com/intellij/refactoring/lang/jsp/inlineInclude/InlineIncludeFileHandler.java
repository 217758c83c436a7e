/*
 * Inlines the file named by a JSP or JSPX include directive at the caret into the page that holds
 * the directive. The enablement checks and inlineElement locate that directive from the caret,
 * then doInlineIncluded asks for confirmation and records the included file's references. It then
 * edits the page inside one command and write action. An included JSP is merged as copied PSI
 * elements with namespace prefixes reconciled by inlineJsp and correctTagNames; any other file is
 * pasted in as text. Finally, if nothing references the included file any more, deleteIncludedJsp
 * offers to safe-delete it.
 */
package com.intellij.refactoring.lang.jsp.inlineInclude;

import com.intellij.lang.Language;
import com.intellij.lang.refactoring.InlineActionHandler;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceUtil;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlToken;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.move.FileReferenceContextUtil;
import com.intellij.refactoring.safeDelete.SafeDeleteProcessor;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.refactoring.util.RefactoringMessageDialog;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.util.XmlUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InlineIncludeFileHandler extends InlineActionHandler {
  private final static String REFACTORING_NAME = RefactoringBundle.message("inline.included.file.title");
  private final static Logger LOG =
    Logger.getInstance("#com.intellij.refactoring.jsp.inlineInclude.InlineIncludeFileHandler");
  public final static String HELP_ID = "refactoring.inlineInclude";

  public boolean isEnabledForLanguage(Language l) {
    return l.equals(StdFileTypes.JSPX.getLanguage()) ||
           l.equals(StdFileTypes.JSP.getLanguage());
  }
  /**
   * An editor is required because the directive is found from the caret, not from the element. A
   * token counts only when the caret is in an include directive and the token lies in a "file"
   * attribute value that resolves to a file. A PsiFile only needs the caret to be in the
   * directive.
   */
  public boolean isEnabledOnElement(PsiElement element,@Nullable Editor editor) {
    if (editor == null) {
      return false;
    }

    if (element instanceof XmlToken) {
      if (getDirective(editor) == null) {
        return false;
      }

      XmlAttributeValue value = PsiTreeUtil.getParentOfType(element, XmlAttributeValue.class);
      if (value != null && value.getParent() instanceof XmlAttribute
          && ((XmlAttribute)value.getParent()).getName().equals("file")) {
        return FileReferenceUtil.findFile(value) != null;
      }

      return false;
    }
    else if (element instanceof PsiFile) {
      return getDirective(editor) != null;
    }
    return false;
  }

  @Nullable
  private static XmlTag getDirective(@NotNull final Editor editor) {
    PsiElement element = PsiUtilBase.getElementAtCaret(editor);
    XmlTag directive = PsiTreeUtil.getParentOfType(element, XmlTag.class);
    return directive != null && BaseJspUtil.getDirectiveKindByTag(directive) == JspDirectiveKind.INCLUDE?directive:null;
  }

  /**
   * Always false; only canInlineElementInEditor below accepts an element, and only when it is a
   * PsiFile.
   */
  public boolean canInlineElement(final PsiElement element) {
    return false;
  }
  public boolean canInlineElementInEditor (final PsiElement element) {
    return element instanceof PsiFile;
  }

  public void inlineElement(final Project project, Editor editor, PsiElement element) {
    final XmlTag include = getDirective(editor);
    final BaseJspFile jsp = (BaseJspFile)PsiUtilCore.getTemplateLanguageFile(include);
    // Covers a directive that lies in no JSP and an element that is not a file; either way only an
    // error hint is shown.
    if( jsp == null || !(element instanceof PsiFile) ) {
      String message = RefactoringBundle.message("the.caret.should.be.positioned.on.the.included.file.to.inline");
      CommonRefactoringUtil.showErrorHint(project, editor, message, REFACTORING_NAME, HELP_ID);
      return;
    }
    // Stops when the including page cannot be made writable, before any dialog or edit.
    if (!CommonRefactoringUtil.checkReadOnlyStatus(jsp.getProject(), jsp)) {
      return;
    }

    doInlineIncluded((PsiFile)element, jsp, include);
  }

  private static void doInlineIncluded(final PsiFile included,
                                       final BaseJspFile including,
                                       final XmlTag includeTag) {
    final Project project = included.getProject();
    final Application application = ApplicationManager.getApplication();
    // The confirmation dialog is skipped in unit test mode, so tests run without UI.
    if (!application.isUnitTestMode()) {
      RefactoringMessageDialog dialog = new RefactoringMessageDialog(REFACTORING_NAME,
                                                                     RefactoringBundle.message("inline.the.contents.include.prompt", new Object[] {included.getVirtualFile().getPresentableUrl()}),
                                                                     HELP_ID, "OptionPane.questionIcon", true, project);
      dialog.show();
      if (!dialog.isOK()) {
        return;
      }
    }

    // References in the included file are recorded before its content moves, so the decode calls
    // below can point them at the same targets from their new place.
    final Map<String, PsiFileSystemItem> map = FileReferenceContextUtil.encodeFileReferences(included);
    CommandProcessor.getInstance().executeCommand(
      project,
      new Runnable() {
        public void run() {
          application.runWriteAction(new Runnable() {
            public void run() {
              try {
                // The parent is captured before includeTag is deleted, because decoding needs a
                // live element around the merged content.
                PsiElement anchor = includeTag.getParent();
                // A JSP is merged as PSI elements; any other file type is spliced into the page's
                // document as raw text.
                if (included instanceof BaseJspFile) {
                  inlineJsp((BaseJspFile)included, includeTag);
                  FileReferenceContextUtil.decodeFileReferences(anchor);
                  includeTag.delete();
                } else {
                  // The directive's whole text range is replaced by the included text, and the
                  // document is committed so the PSI matches before decoding.
                  final TextRange includeRange = includeTag.getTextRange();
                  final PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
                  Document doc = documentManager.getDocument (including);
                  int start = includeRange.getStartOffset();
                  doc.replaceString
                    (start, includeRange.getEndOffset (), included.getText ());
                  documentManager.commitDocument(doc);
                  final List<PsiFile> psiFiles = including.getViewProvider().getAllFiles();
                  for (PsiFile psiFile : psiFiles) {
                    // Decoding covers only the inserted span in every PSI tree of the page; e.g. a
                    // directive at offset 100 and 40 characters of included text give 100 to 140.
                    FileReferenceContextUtil.decodeFileReferences(psiFile, map, TextRange.from(start, included.getTextLength()));
                  }
                }
              }
              catch (IncorrectOperationException e) {
                LOG.error(e);
              }
            }
          });
        }
      },
      REFACTORING_NAME,
      null
      );

    // Runs after the command; if no reference to the included file remains anywhere in the
    // project, deletion is offered, except in tests.
    if (!application.isUnitTestMode() && ReferencesSearch.search(included, GlobalSearchScope.allScope(project),
                                                                 false).findFirst() == null) {
      deleteIncludedJsp(project, included, including);
    }
  }

  /**
   * Contents come from a copy of the included file, so renaming prefixes never touches the
   * original. Each namespace known to the included root whose prefix means something else at the
   * directive gets declared on the directive's parent tag.
   */
  private static void inlineJsp(BaseJspFile included, XmlTag includeTag) throws IncorrectOperationException {
    PsiElement[] contentsElements =
      BaseJspUtil.getJspFile((PsiFile) included.copy()).getContentsElements();
    final XmlDocument doc = included.getDocument();
    assert doc != null;
    final XmlTag rootTag = doc.getRootTag();
    assert rootTag != null;
    final String[] namespaces = rootTag.knownNamespaces();
    for (String ns : namespaces) {
      final String prefixInIncluded = rootTag.getPrefixByNamespace(ns);
      final String nsInIncluding = includeTag.getNamespaceByPrefix(prefixInIncluded);
      if (!ns.equals(nsInIncluding)) {
        String prefixInIncluding;
        // The prefix is unbound in the including page, so it can be declared there unchanged.
        if (nsInIncluding == XmlUtil.EMPTY_URI) {
          prefixInIncluding = prefixInIncluded;
        }
        else {
          // The prefix is taken by another namespace, so numbered variants are tried; e.g. "c" and
          // "c0" both bound gives "c1", and copied tags are renamed to match.
          int index = 0;
          while (includeTag.getParentTag().getNamespaceByPrefix(prefixInIncluded + index) != XmlUtil.EMPTY_URI) {
            index++;
          }
          prefixInIncluding = prefixInIncluded + index;
          correctTagNames(contentsElements, prefixInIncluded, prefixInIncluding);
        }
        includeTag.getParentTag().setAttribute("xmlns:" + prefixInIncluding, ns);
      }
    }

    if (contentsElements.length > 0) {
      // Climbs to the ancestor that is a direct child of the parent tag, since addRangeBefore
      // needs an anchor among that tag's children.
      PsiElement child = includeTag;
      XmlTag parent = includeTag.getParentTag();
      while (child.getParent() != parent) {
        child = child.getParent();
      }
      // Trailing whitespace-only text is dropped, but the first element is always kept because the
      // loop stops at index 0.
      int last = contentsElements.length-1;
      while (last > 0 && contentsElements[last] instanceof XmlText && StringUtil.isEmptyOrSpaces(((XmlText)contentsElements[last]).getValue())) {
        last--;
      }
      parent.addRangeBefore(contentsElements[0], contentsElements[last], child);
    }
  }

  /**
   * Visits every tag in the copied contents, children included through super.visitXmlTag, and
   * renames those whose namespace maps to the old prefix. A failed rename is logged and the walk
   * continues.
   */
  private static void correctTagNames(PsiElement[] contentsElements, final String oldPrefix, final String newPrefix) {
    for (PsiElement element : contentsElements) {
      element.accept(new XmlRecursiveElementVisitor() {
          public void visitXmlTag(XmlTag tag) {
            if (oldPrefix.equals(tag.getPrefixByNamespace(tag.getNamespace()))) {
              try {
                tag.setName(newPrefix + ":" + tag.getLocalName());
              }
              catch (IncorrectOperationException e) {
                LOG.error(e);
              }
            }
            super.visitXmlTag(tag);
          }
        }
      );
    }
  }

  /**
   * Asks first, then runs a safe delete of the included file in a command tied to the including
   * page's document.
   */
  private static void deleteIncludedJsp(final Project project, final PsiFile included, final BaseJspFile jsp) {
    RefactoringMessageDialog dialog = new RefactoringMessageDialog(REFACTORING_NAME,
                                                                   RefactoringBundle.message("remove.include.prompt"),
                                                                   HELP_ID, "OptionPane.questionIcon", true, project);
    dialog.show ();
    if (dialog.isOK ()) {
      final Document doc = PsiDocumentManager.getInstance(project).getDocument(jsp);
      CommandProcessor.getInstance().executeCommand (project, new Runnable() {
                        public void run() {
                          final SafeDeleteProcessor processor = SafeDeleteProcessor.createInstance(project, null, new PsiElement[] {included}, true, true);
                          processor.run();
                        }
                      },
                      RefactoringBundle.message("delete.include.command", new Object[] {included.getVirtualFile().getPresentableUrl()}),
                      null,
                      doc);
    }
  }
}
