package com.intellij.psi.css.actions;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.css.CssFileType;

/**
 * The dialog that moves embedded CSS into a stylesheet; only its chooser of stylesheets is here.
 */
public class ExtractEmbeddedCssDialog {
  /**
   * A chooser of CSS files: folders and files of other types cannot be chosen.
   */
  public static FileChooserDescriptor createCssFileChooserDescriptor(final Project project, final boolean chooseMultiple) {
    return new FileChooserDescriptor(true, false, chooseMultiple) {
      public boolean isFileSelectable(final VirtualFile file) {
        // Both checks must pass: the base conditions and identity with the one CSS file type.
        return super.isFileSelectable(file) && file.getFileType() == CssFileType.INSTANCE;
      }
    };
  }
}
