/*
 * Picks the view provider class by language; both get the manager, file and physical flag
 * unchanged.
 */
package com.intellij.lang.jsp;

import com.intellij.lang.FileViewProviderFactory;
import com.intellij.lang.Language;
import com.intellij.lang.jspx.JSPXLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;

/**
 * Makes the view providers of JSP pages and JSPX documents.
 */
public class JspFileViewProviderFactory implements FileViewProviderFactory {
  public FileViewProvider createFileViewProvider(VirtualFile file, Language language, PsiManager manager, boolean physical) {
    // Identity check against the JSPX singleton; any other language, JSP included, gets a
    // JspFileViewProviderImpl.
    return language == JSPXLanguage.INSTANCE ? new JspxFileViewProviderImpl(manager, file, physical)
                                             : new JspFileViewProviderImpl(manager, file, physical);
  }
}
