package com.intellij.javascript.debugger;

import org.jetbrains.annotations.NonNls;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The JavaScript debugger's texts, in JSDebuggerBundle.properties beside this class.
 */
public class JSDebuggerBundle {
  @NonNls private static final String BUNDLE = "com.intellij.javascript.debugger.JSDebuggerBundle";

  private JSDebuggerBundle() {
  }

  /**
   * The text of the key, with {0}, {1}, ... replaced by the parameters when there are any.
   */
  public static String message(@NonNls String key, Object... params) {
    // A missing key throws MissingResourceException.
    String text = ResourceBundle.getBundle(BUNDLE).getString(key);
    // Without parameters the text is returned as is, so quotes and braces in it are not read as
    // MessageFormat syntax.
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
