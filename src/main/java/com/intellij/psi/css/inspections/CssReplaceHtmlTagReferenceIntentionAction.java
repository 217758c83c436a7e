package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Turns an unknown tag name of a simple selector into a selector of another kind by putting a
 * prefix before it: 'foo:hover' becomes '#foo:hover' or '.foo:hover'.
 */
abstract class CssReplaceHtmlTagReferenceIntentionAction implements LocalQuickFix {
  @NonNls private static final String DUMMY_FILE_NAME = "dummy.css";
  protected final String myTagName;
  private final String myPrefix;

  CssReplaceHtmlTagReferenceIntentionAction(@NotNull String tagName, @NonNls @NotNull String prefix) {
    myTagName = tagName;
    myPrefix = prefix;
  }

  @NotNull
  public String getFamilyName() {
    return CssBundle.message("css.replace.tag.family");
  }

  /**
   * The problem's element is the tag name or the simple selector holding it; the simple selector
   * is replaced by one parsed from its text with the prefix before the name.
   */
  public void applyFix(@NotNull final Project project, @NotNull ProblemDescriptor descriptor) {
    final PsiElement element = descriptor.getPsiElement();
    final CssSimpleSelector selector = PsiTreeUtil.getParentOfType(element, CssSimpleSelector.class, false);
    if (selector == null) return;
    final String text = selector.getText();
    // Offset of the reported element inside the selector text; for 'foo:hover' reported on the
    // name it is 0, so the prefix lands right before 'foo'.
    final int nameOffset = element.getTextRange().getStartOffset() - selector.getTextRange().getStartOffset();
    // Stops when the text at that offset is not the tag name, so the prefix never lands inside
    // other text.
    if (!text.startsWith(myTagName, nameOffset)) return;

    final String newText = text.substring(0, nameOffset) + myPrefix + text.substring(nameOffset);
    // The braces make a whole ruleset, so the text parses as CSS and the new selector can be taken
    // from the dummy file.
    final PsiElement dummy = PsiFileFactory.getInstance(project).createFileFromText(DUMMY_FILE_NAME, CssFileType.INSTANCE, newText + "{}");
    final CssSimpleSelector newSelector = PsiTreeUtil.findChildOfType(dummy, CssSimpleSelector.class);
    if (newSelector == null) return;

    // Replacing the selector changes the file, so it runs as a write command on that file.
    new WriteCommandAction(project, selector.getContainingFile()) {
      protected void run(Result result) throws Throwable {
        selector.replace(newSelector);
      }
    }.execute();
  }
}
