package com.intellij.psi.css;

import org.jetbrains.annotations.NonNls;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The CSS support's texts, in CssBundle.properties beside this class.
 */
public class CssBundle {
  @NonNls private static final String BUNDLE = "com.intellij.psi.css.CssBundle";

  private CssBundle() {
  }

  /**
   * The text of the key, with {0}, {1}, ... replaced by the parameters when there are any.
   */
  public static String message(@NonNls String key, Object... params) {
    // The bundle is looked up on every call; a missing key throws MissingResourceException.
    String text = ResourceBundle.getBundle(BUNDLE).getString(key);
    // Without parameters the text is returned as is, so quotes and braces in it are not read as
    // format syntax.
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
