package com.intellij.psi.css;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageUtil;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xhtml.XHTMLLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

/**
 * Where CSS may appear inside markup.
 */
public class CssSupportLoader {
  private CssSupportLoader() {
  }

  /**
   * Whether the element lies in a markup file that can hold style tags and style attributes: an
   * HTML or XHTML file, or a page of a template language (JSP) over markup.
   */
  public static boolean isInFileThatSupportsEmbeddedCss(PsiElement element) {
    // A null or invalidated element gives false before its file is read.
    if (element == null || !element.isValid()) return false;
    final PsiFile file = element.getContainingFile();
    // Only XML-based files are considered; plain text and CSS files give false.
    if (!(file instanceof XmlFile)) return false;
    final Language language = file.getLanguage();
    // Template pages count too, so embedded CSS in a JSP over markup is supported.
    return language.isKindOf(HTMLLanguage.INSTANCE) || language.isKindOf(XHTMLLanguage.INSTANCE) ||
           LanguageUtil.isInTemplateLanguageFile(file);
  }
}
