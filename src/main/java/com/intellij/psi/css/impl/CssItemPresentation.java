/*
 * Supplies navigation display data for a CSS element: the text of the element's grandparent as the
 * label, the containing file's path as the location, and no icon.
 */
package com.intellij.psi.css.impl;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.browse.BrowseCssStylesUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CssItemPresentation implements ItemPresentation {

  private final PsiElement myElement;

  CssItemPresentation(@NotNull PsiElement element) {
    myElement = element;
  }

  public String getPresentableText() {
    // Expects the element to sit at least two levels deep; a null parent at either level makes
    // this throw.
    return myElement.getParent().getParent().getText();
  }

  @Nullable
  public String getLocationString() {
    return BrowseCssStylesUtil.getFilePathPresentation(myElement.getContainingFile());
  }

  @Nullable
  public Icon getIcon(boolean open) {
    return null;
  }

}
