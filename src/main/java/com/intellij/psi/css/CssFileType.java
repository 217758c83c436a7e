/*
 * Describes the CSS file type: the language it maps to, its name, a localized description, its
 * default extension and its icon.
 */
package com.intellij.psi.css;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class CssFileType extends LanguageFileType {
  /**
   * Loaded once into a shared static; CssIconProvider reuses it for stylesheet elements.
   */
  public static final Icon ICON = IconLoader.getIcon("/fileTypes/css.png");
  /**
   * Other code compares file types with this instance by identity, for example
   * CssLiveTemplateContextType, so a separately constructed instance would not match there.
   */
  public static final LanguageFileType INSTANCE = new CssFileType();

  public CssFileType() {
    super(CSSLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    return "CSS";
  }

  @NotNull
  public String getDescription() {
    return CssBundle.message("cascade.style.sheets.filetype.description");
  }

  @NotNull
  public String getDefaultExtension() {
    return "css";
  }

  public Icon getIcon() {
    return ICON;
  }
}
