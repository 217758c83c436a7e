/*
 * A single file type object bound to NewJspLanguage, named "JSP", with "jsp" as its default
 * extension and an icon loaded once when the class is initialized.
 */
package com.intellij.ide.highlighter;

import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * The JSP file type; JspFileTypeFactory registers it for the JSP and tag file extensions.
 */
public class NewJspFileType extends LanguageFileType {
  public static final NewJspFileType INSTANCE = new NewJspFileType();
  private static final Icon ICON = IconLoader.getIcon("/fileTypes/jsp.png");

  /**
   * The private constructor leaves INSTANCE as the only instance.
   */
  private NewJspFileType() {
    super(NewJspLanguage.INSTANCE);
  }

  public String getName() {
    return "JSP";
  }

  public String getDescription() {
    return "Java Server Pages";
  }

  public String getDefaultExtension() {
    return "jsp";
  }

  public Icon getIcon() {
    return ICON;
  }
}
