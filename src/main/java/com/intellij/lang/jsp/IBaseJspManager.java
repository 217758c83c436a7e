package com.intellij.lang.jsp;

import com.intellij.psi.PsiFile;
import com.intellij.xml.XmlNSDescriptor;

/**
 * BaseJspManager's answer is always null.
 */
public interface IBaseJspManager {
  /** The description of the jsp: actions for the file, or null. */
  XmlNSDescriptor getActionsLibrary(PsiFile file);
}
