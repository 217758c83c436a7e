/*
 * Structure-view model for CSS. It supplies a CssFileTreeElement root over the stylesheet, a
 * single alphabetical sorter, and CssRuleset as the only suitable element class. The model can be
 * built from a file or from a stylesheet plus editor, and both paths fill the same two fields.
 */
package com.intellij.psi.css.impl.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TextEditorBasedStructureViewModel;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class CssTreeModel extends TextEditorBasedStructureViewModel {
  private final CssStylesheet myStylesheet;
  private final Class[] myClasses = new Class[]{
    CssRuleset.class
  };

  private final Sorter[] mySorters = new Sorter[]{
    Sorter.ALPHA_SORTER,
  };
  private final PsiFile myFile;

  public CssTreeModel(PsiFile file) {
    super(file);
    myFile = file;
    if (file instanceof CssFile) {
      myStylesheet = ((CssFile)file).getStylesheet();
    } else {
      // If the file is not a CssFile, the stylesheet is its first direct CssStylesheet child. That
      // can be null, and the root then shows no children and the label "unknown".
      myStylesheet = PsiTreeUtil.getChildOfType(file, CssStylesheet.class);
    }
  }

  /**
   * The file is derived from the stylesheet here, so stylesheet must not be null.
   */
  public CssTreeModel(CssStylesheet stylesheet, Editor editor) {
    super(editor);
    myFile = stylesheet.getContainingFile();
    myStylesheet = stylesheet;
  }

  @NotNull
  public StructureViewTreeElement getRoot() {
    return new CssFileTreeElement(myStylesheet);
  }

  @NotNull
  public Sorter[] getSorters() {
    return mySorters;
  }

  protected PsiFile getPsiFile() {
    return myFile;
  }

  @NotNull
  protected Class[] getSuitableClasses() {
    return myClasses;
  }
}
