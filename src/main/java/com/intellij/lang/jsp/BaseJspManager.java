package com.intellij.lang.jsp;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.xml.XmlNSDescriptor;

/**
 * The JSP manager of projects without Java support: it has no tag library descriptions, so no
 * description of the jsp: actions either.
 */
public class BaseJspManager implements IBaseJspManager {
  /**
   * One shared manager serves every project.
   */
  private static final BaseJspManager INSTANCE = new BaseJspManager();

  public static IBaseJspManager getInstance(Project project) {
    // The project is ignored, so all projects get the same object.
    return INSTANCE;
  }

  public XmlNSDescriptor getActionsLibrary(PsiFile file) {
    // Always null.
    return null;
  }
}
