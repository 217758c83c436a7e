/*
 * Represents a whole CSS file in the PSI tree. The constructors bind it to the CSS file element
 * type, getStylesheet finds the stylesheet node among the root's direct children, and accept
 * routes visitors. getStylesheet fetches the tree through calcTreeElement on every call and keeps
 * no result of its own.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssConstants;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class CssFileImpl extends PsiFileImpl implements CssFile {
  public CssFileImpl(FileViewProvider viewProvider) {
    // The CSS file type serves as both the file element type and its content element type.
    super(CssElementTypes.CSS_FILE, CssElementTypes.CSS_FILE, viewProvider);
  }

  public CssFileImpl(@NotNull IElementType elementType, IElementType contentElementType, @NotNull FileViewProvider provider) {
    super(elementType, contentElementType, provider);
  }

  public String toString() {
    return "CssFile:" + getName();
  }

  @NotNull
  public FileType getFileType() {
    return CssConstants.CSS_FILE_TYPE;
  }

  public CssStylesheet getStylesheet() {
    ASTNode treeElement = calcTreeElement();
    // Only direct children of the root node are checked, and the first CSS_STYLESHEET node found
    // is returned; null comes back when there is none, for example for an empty root.
    for(ASTNode e = treeElement.getFirstChildNode(); e != null; e = e.getTreeNext()) {
      final IElementType type = e.getElementType();
      if (type == CssElementTypes.CSS_STYLESHEET) return (CssStylesheet) SourceTreeToPsiMap.treeElementToPsi(e);
    }
    return null;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // CSS-aware visitors get visitCssFile, while any other visitor sees this as a plain file
    // through visitFile.
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssFile(this);
    } else {
      visitor.visitFile(this);
    }
  }
}
