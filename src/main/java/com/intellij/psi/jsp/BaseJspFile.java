package com.intellij.psi.jsp;

import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

/**
 * A JSP page or JSPX document.
 */
public interface BaseJspFile extends XmlFile {
  /**
   * Narrows the return type to the JSPX view provider, so callers need no cast.
   */
  JspxFileViewProvider getViewProvider();

  XmlTag getRootTag();

  PsiElement[] getContentsElements();

  PsiFile getBaseLanguageRoot();

  boolean isErrorPage();

  PsiFile getErrorPage();

  boolean isSessionPage();

  /** The directives of the kind in this file, and with searchInIncludes in the files it includes. */
  XmlTag[] getDirectiveTags(JspDirectiveKind directiveKind, boolean searchInIncludes);

  /**
   * Makes a directive tag of the kind; this form also takes a context tag.
   */
  XmlTag createDirective(XmlTag context, JspDirectiveKind directiveKind);

  XmlTag createDirective(JspDirectiveKind directiveKind);

  boolean isTagPage();
}
