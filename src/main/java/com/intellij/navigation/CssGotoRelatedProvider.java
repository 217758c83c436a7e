/*
 * Fills Go to Related for a CSS file with the files it imports. getItems takes the element's
 * containing file, checks it is a standalone CssFile, collects the files its stylesheet's imports
 * resolve to through the shared processImports, and wraps each as a GotoRelatedItem; any other
 * context yields an empty list.
 */
package com.intellij.navigation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.util.containers.HashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Shows CSS -> CSS (imported files)
 */
public class CssGotoRelatedProvider extends GotoRelatedProvider {

  @NotNull
  public List<? extends GotoRelatedItem> getItems(@NotNull PsiElement context) {
    PsiFile file = context.getContainingFile();
    if (file != null && isAvailable(file)) {
      // A set drops repeats when two imports resolve to the same file; the list order follows set
      // iteration, not import order.
      Set<PsiFile> resultSet = new HashSet<PsiFile>();
      fillRelatedFiles(file, resultSet);
      List<GotoRelatedItem> result = new ArrayList<GotoRelatedItem>(resultSet.size());
      for (PsiFile relatedFile : resultSet) {
        result.add(new GotoRelatedItem(relatedFile));
      }
      return result;
    } else {
      return Collections.emptyList();
    }
  }

  private static void fillRelatedFiles(@NotNull PsiFile file, @NotNull Set<PsiFile> resultSet) {
    // The cast holds because getItems calls this only after isAvailable has checked for CssFile.
    final CssFile cssFile = (CssFile)file;
    final CssStylesheet stylesheet = cssFile.getStylesheet();
    if (stylesheet != null) {
      CssRelatedToHtmlFilesContributor.processImports(stylesheet, resultSet);
    }
  }

  private static boolean isAvailable(@NotNull PsiFile file) {
    // A CSS file with a non-null context, such as CSS embedded in another file, gets no related
    // items.
    return file instanceof CssFile && file.getContext() == null;
  }
}
