package com.intellij.psi.css.browse;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Texts the styles browser and the CSS items show.
 */
public class BrowseCssStylesUtil {
  @NonNls private static final String ID_ATTR_NAME = "id";
  @NonNls private static final String CLASS_ATTR_NAME = "class";

  private BrowseCssStylesUtil() {
  }

  /**
   * Where the file is, in parentheses: its path, or its name when it is not on disk.
   */
  @Nullable
  public static String getFilePathPresentation(PsiFile file) {
    if (file == null) return null;
    // The original file is asked, so a copy of a file shows the path of the file it was made from.
    final VirtualFile virtualFile = file.getOriginalFile().getVirtualFile();
    return "(" + (virtualFile != null ? virtualFile.getPath() : file.getName()) + ")";
  }

  /**
   * The tag as a selector would name it: its name, then "#" and its id, then "." and each of its
   * classes, e.g. "div#main.note.wide".
   */
  public static String getFormattedName(XmlTag tag) {
    final StringBuilder result = new StringBuilder(tag.getName());
    final String id = tag.getAttributeValue(ID_ATTR_NAME);
    // An id of only blanks adds no "#"; " main " gives "#main".
    if (id != null && id.trim().length() > 0) result.append('#').append(id.trim());
    final String classes = tag.getAttributeValue(CLASS_ATTR_NAME);
    if (classes != null) {
      // A class value of only blanks splits into one empty name, which the check below drops.
      for (String name : classes.trim().split("\\s+")) {
        if (name.length() > 0) result.append('.').append(name);
      }
    }
    return result.toString();
  }
}
