package com.intellij.javascript.debugger.breakpoints;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.FileType;

/**
 * Extension point for template languages whose files embed JavaScript: breakpoints may be put in
 * them, but are shown as not supported.
 */
public interface JavaScriptTemplateLanguageHandler {
  /**
   * Handlers are registered under this extension id.
   */
  ExtensionPointName<JavaScriptTemplateLanguageHandler> EP_NAME =
    ExtensionPointName.create("com.intellij.javascript.debugger.templateLanguageHandler");

  /**
   * True when files of the type are template files that embed JavaScript.
   */
  boolean isTemplateFileType(FileType fileType);
}
