package com.intellij.psi.css.resolve.impl;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssStylesheet;

import org.jetbrains.annotations.Nullable;

/**
 * Tells the resolver which other files make up the context of a page, for pages whose styles come
 * from elsewhere (a fragment included into a layout, for example), and the stylesheet each
 * holds.
 */
public abstract class CssInclusionContext {
  /**
   * Implementations register under this extension point name, so more than one may supply context
   * files and stylesheets for a page.
   */
  public static final ExtensionPointName<CssInclusionContext> EXTENSION_POINT_NAME =
    ExtensionPointName.create("com.intellij.css.inclusionContext");

  /**
   * The files whose styles apply to the file, or null when there are none.
   */
  @Nullable
  public abstract PsiFile[] getContextFiles(PsiFile file);

  /**
   * The stylesheet of a context file, or null when it has none.
   */
  @Nullable
  public abstract CssStylesheet getStylesheet(PsiFile contextFile);
}
