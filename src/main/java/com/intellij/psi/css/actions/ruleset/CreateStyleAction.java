/*
 * Intention that offers to create a missing CSS class or id selector for a reference at the caret
 * in markup. It is available only when the file supports embedded CSS, the reference at the caret
 * resolves to nothing, and the document has a head or style tag. Invoking it shows a popup of
 * StyleCreator choices built by getCreators. The chosen creator does the writing, so the intention
 * itself does not start in a write action.
 */
package com.intellij.psi.css.actions.ruleset;

import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.lang.LanguageUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateStyleAction extends PsiElementBaseIntentionAction {
  @NotNull
  public String getText() {
    return CssBundle.message("create.selector.action");
  }

  @NotNull
  public String getFamilyName() {
    return CssBundle.message("create.selector.family");
  }

  public boolean isAvailable(@NotNull final Project project, final Editor editor, @NotNull final PsiElement psiElement) {
    final PsiFile psiFile = psiElement.getContainingFile();
    
    if (!CssSupportLoader.isInFileThatSupportsEmbeddedCss(psiFile)) return false;

    final HtmlCssClassOrIdReference reference = getClassOrIdReference(psiElement, editor);
    if (reference != null) {
      // The cast assumes any file that supports embedded CSS here is an XmlFile.
      final XmlDocument document = ((XmlFile) psiFile).getDocument();
      
      // Only unresolved references qualify: a class or id that already matches a selector gets no
      // offer.
      return reference.multiResolve(false).length == 0 && 
             (AbstractTagUtil.findGenericHeadTag(document) != null ||
             AbstractTagUtil.findStyleTag(document) != null);
    }
    return false;
  }

  @Nullable
  static HtmlCssClassOrIdReference getClassOrIdReference(final PsiElement psiElement, final Editor editor) {
    // Passing false makes the search include psiElement itself, so a caret directly on the
    // attribute value element still finds it.
    XmlAttributeValue xmlAttributeValue = PsiTreeUtil.getParentOfType(psiElement, XmlAttributeValue.class, false);
    final PsiReference[] references = xmlAttributeValue != null ? xmlAttributeValue.getReferences() : PsiReference.EMPTY_ARRAY;
    if (xmlAttributeValue != null && references.length > 0) {
      // Converts the caret to an offset relative to the attribute value, the same frame as
      // getRangeInElement.
      int offset = editor.getCaretModel().getOffset() - xmlAttributeValue.getTextOffset();
      for (PsiReference reference : references) {
        if (reference instanceof HtmlCssClassOrIdReference) {
          final TextRange range = reference.getRangeInElement();
          // The range is widened one character to the left, so a caret just before the name's
          // first character still picks the reference; e.g. a range of 1 to 4 becomes 0 to 4 and
          // offset 0 matches.
          final TextRange enhancedRange = new TextRange(range.getStartOffset() - 1, range.getEndOffset());
          if (enhancedRange.contains(offset)) {
            return (HtmlCssClassOrIdReference) reference;
          }
        }
      }
    }
    return null;
  }

  public void invoke(@NotNull final Project project, final Editor editor, final PsiFile psiFile) throws IncorrectOperationException {
    // Stops at once when the file cannot be made writable.
    if (!CodeInsightUtilBase.prepareFileForWrite(psiFile)) return;

    final PsiElement psiElement = psiFile.findElementAt(editor.getCaretModel().getOffset());
    final HtmlCssClassOrIdReference reference = getClassOrIdReference(psiElement, editor);

    if (reference != null) {
      final CreateStylePopupStep step = new CreateStylePopupStep(getCreators(psiFile), psiFile, editor, reference);

      final ListPopup popup = JBPopupFactory.getInstance().createListPopup(step);
      popup.showInBestPositionFor(editor);
    }
  }

  @NotNull
  static StyleCreator[] getCreators(@NotNull final PsiFile psiFile) {
    final CssResolver resolver = CssResolveManager.getInstance().getNewResolver();
    resolver.setStrictResolveMode(true);
    final CssFile[] cssFiles = resolver.resolveStyleSheets(((XmlFile) psiFile), null);

    List<StyleCreator> creators = new ArrayList<StyleCreator>();

    creators.add(new CurrentFileCreator());    
    
    if (LanguageUtil.isInTemplateLanguageFile(psiFile)) {
      creators.add(new AnyExistingFileCreator());      
    }
    else {
      for (CssFile cssFile : cssFiles) {
        creators.add(new ExistingFileCreator(cssFile));
      }
    }
    
    creators.add(new NewFileCreator(psiFile.getContainingDirectory()));

    return creators.toArray(new StyleCreator[creators.size()]);
  }

  public boolean startInWriteAction() {
    // invoke only opens a popup, so it runs outside a write action.
    return false;
  }
}
