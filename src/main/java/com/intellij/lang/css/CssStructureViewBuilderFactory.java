/*
 * Supplies the structure view for a CSS file: the returned builder creates a fresh CssTreeModel
 * over the given PsiFile whenever the IDE asks it for a model.
 */
package com.intellij.lang.css;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.structureView.CssTreeModel;

import org.jetbrains.annotations.NotNull;

public class CssStructureViewBuilderFactory implements PsiStructureViewFactory {
  @NotNull
  public StructureViewBuilder getStructureViewBuilder(final PsiFile psiFile) {
    return new TreeBasedStructureViewBuilder() {
      @NotNull
      public StructureViewModel createStructureViewModel() {
        return new CssTreeModel(psiFile);
      }
    };
  }
}
