package com.intellij.lang.jsp;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;

import java.util.List;

/**
 * View provider of JSP and JSPX files: the JSP tree, the Java tree and the template data language.
 */
public interface JspxFileViewProvider extends FileViewProvider {
  /**
   * JspFileViewProviderImpl returns HTML here.
   */
  Language getTemplateDataLanguage();

  List<PsiFile> getAllFiles();
}
