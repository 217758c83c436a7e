package com.intellij.psi.css.actions.ruleset;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nullable;

/**
 * Creates a new stylesheet in the page's directory, under a name the user enters, and delegates to
 * ExistingFileCreator for it.
 */
public class NewFileCreator extends StyleCreator {
  private final PsiDirectory myDirectory;

  public NewFileCreator(final PsiDirectory directory) {
    // The popup title for this creator.
    super(CssBundle.message("css.inspections.create.style.new.file"));
    myDirectory = directory;
  }

  public void createStyle(final PsiFile psiFile, final Editor editor, final HtmlCssClassOrIdReference reference) {
    final CssFile cssFile = createFile(psiFile.getProject());
    if (cssFile != null) {
      // Once the file exists, both entry points go through ExistingFileCreator, so the rule text
      // is built in one place.
      new ExistingFileCreator(cssFile).createStyle(psiFile, editor, reference);
    }
  }

  public void createStyleDeclaration(String className, PsiFile psiFile, CssBlock block) throws IncorrectOperationException {
    final CssFile cssFile = createFile(psiFile.getProject());
    if (cssFile != null) {
      new ExistingFileCreator(cssFile).createStyleDeclaration(className, psiFile, block);
    }
  }

  /**
   * Asks the new stylesheet's name, adding the CSS extension when it is missing. A cancelled or
   * empty answer creates nothing, and so does a name that cannot be created, after the error is shown.
   */
  @Nullable
  private CssFile createFile(final Project project) {
    String name = Messages.showInputDialog(project, CssBundle.message("css.inspections.create.style.new.file.name"), getTitle(), null);
    if (name == null || name.trim().length() == 0) return null;
    name = name.trim();
    final String extension = "." + CssFileType.INSTANCE.getDefaultExtension();
    // With extension .css, "main" becomes "main.css" and "main.css" is kept; the check is
    // case-sensitive, so "main.CSS" gets a second extension.
    if (!name.endsWith(extension)) name += extension;

    final PsiFile file;
    try {
      file = myDirectory.createFile(name);
    }
    catch (IncorrectOperationException e) {
      // The failure is shown to the user here; callers only see null.
      Messages.showErrorDialog(project, e.getMessage(), getTitle());
      return null;
    }
    // A file the IDE does not take as CSS also gives null, e.g. when the name maps to another file
    // type.
    return file instanceof CssFile ? (CssFile)file : null;
  }
}
