/*
 * A single file type object bound to JSPXLanguage, named "JSPX", with "jspx" as its default
 * extension and an icon loaded once when the class is initialized.
 */
package com.intellij.ide.highlighter;

import com.intellij.lang.jspx.JSPXLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * The JSPX file type; JspFileTypeFactory registers it for jspx and tagx.
 */
public class JspxFileType extends LanguageFileType {
  public static final JspxFileType INSTANCE = new JspxFileType();
  private static final Icon ICON = IconLoader.getIcon("/fileTypes/jspx.png");

  /**
   * The private constructor leaves INSTANCE as the only instance.
   */
  private JspxFileType() {
    super(JSPXLanguage.INSTANCE);
  }

  public String getName() {
    return "JSPX";
  }

  public String getDescription() {
    return "JSP documents in XML syntax";
  }

  public String getDefaultExtension() {
    return "jspx";
  }

  public Icon getIcon() {
    return ICON;
  }
}
