/*
 * Shared base for the CSS inspections. It supplies their group name and turns them on by default.
 * It also provides static checks that decide whether a PSI element or file should be inspected at
 * all. A file qualifies when it is exactly the CSS file implementation, or an XML file that
 * CssSupportLoader says supports embedded CSS. Reference checking adds one more condition for XML
 * files: a style tag must exist, either directly under the generic head tag or, when there is no
 * head tag, anywhere the document lookup finds one. Subclass visitors call these checks before
 * doing any work.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.impl.CssFileImpl;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

public abstract class CssBaseInspection extends LocalInspectionTool {
  protected static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.inspections.CssBaseInspection");

  @NotNull
  public String getGroupDisplayName() {
    return CssBundle.message("css.inspections.family");
  }

  public boolean isEnabledByDefault() {
    return true;
  }

  protected static boolean isSuitableElement(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    // An element with no containing file is never suitable.
    return file != null && isSuitableFile(file);
  }

  protected static boolean isSuitableFile(@NotNull PsiFile file) {
    // The class is compared exactly, so a subclass of CssFileImpl does not pass this test and
    // falls through to the XML check.
    if (file.getClass() == CssFileImpl.class) return true;
    if (file instanceof XmlFile) {
      return CssSupportLoader.isInFileThatSupportsEmbeddedCss(file);
    }
    return false;

  }

  protected static boolean isCheckReferencesInFile(@NotNull PsiFile file) {
    if (isSuitableFile(file)) {
      if (!(file instanceof XmlFile)) return true;
      XmlDocument xmlDocument = ((XmlFile)file).getDocument();
      XmlTag genericHeadTag = AbstractTagUtil.findGenericHeadTag(xmlDocument);
      // When a head tag exists, only its first direct style child counts. A style tag elsewhere in
      // the document is then not looked for.
      if (genericHeadTag != null) {
        XmlTag embeddedStyleTag = genericHeadTag.findFirstSubTag("style");
        if (embeddedStyleTag != null) return true;
      }
      else {
        if (AbstractTagUtil.findStyleTag(xmlDocument) != null) return true;
      }
    }

    return false;
  }
}
