package com.intellij.psi.css.impl;

/**
 * Helpers for separated lists in attribute values, such as a link's media list "screen, print".
 */
public class SplitUtil {
  private SplitUtil() {
  }

  /**
   * Whether one of the list's entries, trimmed, equals the item, ignoring case.
   */
  public static boolean contains(String list, String item, String separator) {
    // The separator is quoted, so "." or "|" split literally: contains("screen, print", "PRINT",
    // ",") is true.
    for (String entry : list.split(java.util.regex.Pattern.quote(separator))) {
      if (entry.trim().equalsIgnoreCase(item)) return true;
    }
    return false;
  }
}
