/*
 * Lets the user pick a CSS file through a file chooser and hands style creation to an
 * ExistingFileCreator for that file. If the chooser is cancelled or the chosen file does not load
 * as a CssFile, nothing is created. CreateStyleAction lists this creator in template-language
 * files in place of one entry per resolved stylesheet.
 */
package com.intellij.psi.css.actions.ruleset;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.actions.ExtractEmbeddedCssDialog;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;

public class AnyExistingFileCreator extends StyleCreator {
  protected AnyExistingFileCreator() {
    super(CssBundle.message("css.inspections.create.style.existing.file"));
  }

  public void createStyle(final PsiFile psiFile, final Editor editor, final HtmlCssClassOrIdReference reference) {
    Project project = psiFile.getProject();
    final FileChooserDescriptor descriptor = ExtractEmbeddedCssDialog.createCssFileChooserDescriptor(project, false);
    // Passing null as the preselected file means the chooser opens without a preselection.
    final VirtualFile vFile = FileChooser
      .chooseFile(editor.getComponent(), descriptor, null);

    if (vFile != null) {
      final PsiManager psiManager = PsiManager.getInstance(project);
      final PsiFile cssFile = psiManager.findFile(vFile);
      if (cssFile instanceof CssFile) {
        new ExistingFileCreator((CssFile)cssFile).createStyle(psiFile, editor, reference);
      }
    }
  }

  /**
   * Always throws, so this creator creates styles only through the interactive createStyle path.
   */
  public void createStyleDeclaration(String className, PsiFile psiFile, CssBlock block)
    throws IncorrectOperationException, IOException {
    throw new IncorrectOperationException();
  }
}
