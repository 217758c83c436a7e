/*
 * Live template context for CSS. It applies in any file of the CSS file type, or where the element
 * at the offset has a parent whose language is CSS or a kind of CSS. It also supplies the CSS
 * highlighter for template text.
 */
package com.intellij.psi.css;

import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.util.CssHighlighter;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssLiveTemplateContextType extends TemplateContextType {
  @NonNls private static final String CONTEXT_NAME = "CSS";

  public CssLiveTemplateContextType() {
    super(CONTEXT_NAME, CONTEXT_NAME);
  }

  public boolean isInContext(@NotNull final PsiFile file, final int offset) {
    if (file.getFileType() == CssFileType.INSTANCE) {
      return true;
    }

    // The parent's language is checked, not the leaf's; when no element exists at the offset, for
    // example past the end of the text, the result is false.
    final PsiElement element = file.findElementAt(offset);
    Language language = null;
    if (element != null) {
      final PsiElement parent = element.getParent();
      language = parent.getLanguage();
    }

    return language != null && language.isKindOf(CssFileType.INSTANCE.getLanguage());
  }

  public SyntaxHighlighter createHighlighter() {
    return new CssHighlighter();
  }
}
