/*
 * Supplies the CSS file icon for stylesheet PSI elements and null for any other element, ignoring
 * the flags.
 */
package com.intellij.psi.css;

import com.intellij.ide.IconProvider;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class CssIconProvider extends IconProvider {
  public Icon getIcon(@NotNull final PsiElement element, final int flags) {
    return element instanceof CssStylesheet ? CssFileType.ICON : null; 
  }
}
