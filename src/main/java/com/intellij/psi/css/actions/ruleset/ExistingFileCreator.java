package com.intellij.psi.css.actions.ruleset;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the new rule at the end of a given stylesheet. The popup shows it under the stylesheet's
 * file name.
 */
public class ExistingFileCreator extends StyleCreator {
  private final CssFile myFile;

  public ExistingFileCreator(@NotNull final CssFile file) {
    // The file name is the title shown in the popup.
    super(file.getName());
    myFile = file;
  }

  /**
   * Opens the stylesheet in an editor with the caret at its end and inserts the rule there by
   * template, on a line of its own.
   */
  public void createStyle(final PsiFile psiFile, final Editor editor, final HtmlCssClassOrIdReference reference) {
    final Project project = psiFile.getProject();
    final TemplateManager manager = TemplateManager.getInstance(project);

    final Template template = manager.createTemplate("", "");
    // A non-empty stylesheet gets a newline first, so the rule does not join its last line.
    if (myFile.getTextLength() > 0) {
      template.addTextSegment("\n");
    }
    createNewStyle(template, reference.getElement(), reference.getRangeInElement());

    // The caret offset is the file's end, where the template is inserted, e.g. 120 for a
    // 120-character file.
    final int end = myFile.getTextLength();
    final Editor cssEditor = FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, myFile.getVirtualFile(), end), true);
    // When no editor opens, no template starts and nothing is inserted.
    if (cssEditor != null) {
      manager.startTemplate(cssEditor, template);
    }
  }

  /**
   * Builds the rule as text, parses it in a dummy stylesheet and appends it with its leading newline
   * to the stylesheet's rulesets.
   */
  public void createStyleDeclaration(String className, PsiFile psiFile, CssBlock block) throws IncorrectOperationException {
    // The leading newline parses as the dummy stylesheet's first child, a whitespace element,
    // which is copied in before the rule.
    final StringBuilder builder = new StringBuilder("\n");
    createNewStyle(builder, className, block);
    final CssFile dummyFile = (CssFile)PsiFileFactory.getInstance(myFile.getProject()).createFileFromText("dummy.css", builder.toString());
    final CssStylesheet dummyStylesheet = dummyFile.getStylesheet();
    final PsiElement whitespace = dummyStylesheet.getFirstChild();
    final PsiElement ruleset = dummyStylesheet.getRulesets()[0];

    final CssStylesheet stylesheet = myFile.getStylesheet();
    // An empty stylesheet has no ruleset list yet, and takes the rule itself.
    final PsiElement rules = stylesheet.getRulesetList() != null ? stylesheet.getRulesetList() : stylesheet;
    // Whitespace is added only when it is an element apart from the rule and the stylesheet has
    // text; an empty file starts with the rule.
    if (whitespace != null && whitespace != ruleset && myFile.getTextLength() > 0) {
      rules.add(whitespace);
    }
    rules.add(ruleset);
  }
}
