/*
 * Collects the stylesheet files an XHTML file depends on: files reached through its stylesheet
 * links, plus every file that a stylesheet processed in it imports. processImports is also used by
 * CssGotoRelatedProvider, so both features resolve imports the same way, and all results go into
 * the caller's set, which removes duplicates.
 */
package com.intellij.navigation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.resolve.CssElementProcessor;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.css.resolve.impl.CssResolverImpl;
import com.intellij.psi.css.resolve.impl.XhtmlFileInfo;
import com.intellij.psi.xml.XmlFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CssRelatedToHtmlFilesContributor extends RelatedToHtmlFilesContributor {
  public void fillRelatedFiles(@NotNull XmlFile xhtmlFile, @NotNull final Set<PsiFile> resultSet) {
    PsiElement[] links = XhtmlFileInfo.gatherLinks(xhtmlFile, true);
    // A null link array means no links; the import pass below still runs.
    if (links != null) {
      for (PsiElement linkElement : links) {
        PsiFile file;
        // Some links are already files; others are resolved relative to the HTML file.
        if (linkElement instanceof PsiFile) {
          file = (PsiFile)linkElement;
        } else {
          // resolve the link in the context of the HTML file
          file = CssResolverImpl.resolveFile(linkElement, xhtmlFile);
        }
        // Links that resolve to no file are skipped.
        if (file != null) {
          resultSet.add(file);
        }
      }
    }

    // Only the stylesheet callback does work; rulesets and declarations are ignored, so this pass
    // adds just the files imported by stylesheets processed in the HTML file.
    CssResolveManager.getInstance().getNewResolver().processOneFile(xhtmlFile, new CssElementProcessor() {
        public void process(CssRuleset ruleset) {}
        public void process(CssDeclaration declaration) {}
        public void process(CssStylesheet stylesheet) { processImports(stylesheet, resultSet); }
      }, false);
  }

  /**
   * Adds each import that resolves to a whole file; unresolved imports and non-file targets are
   * dropped, and a null import array adds nothing.
   */
  static void processImports(@NotNull final CssStylesheet stylesheet, @NotNull final Set<PsiFile> resultSet) {
    CssImport[] imports = stylesheet.getImports();
    if (imports != null) {
      for (CssImport importElement : imports) {
        PsiElement resolve = importElement.resolve();
        if (resolve instanceof PsiFile) {
          resultSet.add((PsiFile)resolve);
        }
      }
    }
  }
}
