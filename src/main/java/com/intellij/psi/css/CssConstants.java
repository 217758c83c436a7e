package com.intellij.psi.css;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.css.impl.util.CssInHtmlClassOrIdReferenceProvider;
import com.intellij.psi.css.impl.util.CssReferenceProviderKey;

/**
 * Constants of the CSS support.
 */
public interface CssConstants {
  /**
   * The same object as CssFileType.INSTANCE; file types are compared by identity, as in the
   * stylesheet chooser.
   */
  FileType CSS_FILE_TYPE = CssFileType.INSTANCE;

  /**
   * The class-or-id references of tag-library attributes (styleClass, cssClass, ...); each
   * registration gives its own filter.
   */
  CssReferenceProviderKey CSS_CLASS_OR_ID_KEY_PROVIDER = new CssReferenceProviderKey(new CssInHtmlClassOrIdReferenceProvider());
}
