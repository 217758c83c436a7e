package com.intellij.codeInsight.template;

import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;

/**
 * The live-template context "JSP": anywhere in a JSP page or JSPX document.
 */
public class JspContextType extends TemplateContextType {
  public JspContextType() {
    super("JSP", "JSP");
  }

  /**
   * The offset is ignored: every position in a JSP or JSPX file matches.
   */
  public boolean isInContext(PsiFile file, int offset) {
    return file instanceof BaseJspFile;
  }
}
