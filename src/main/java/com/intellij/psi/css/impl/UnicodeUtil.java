package com.intellij.psi.css.impl;

/**
 * Decodes the escapes of CSS names: a backslash and up to six hex digits (with one optional
 * following space) stand for that character, a backslash and any other character for the
 * character itself.
 */
public class UnicodeUtil {
  private UnicodeUtil() {
  }

  public static String transformUnicodes(String text) {
    // Without a backslash, the given string itself is returned.
    if (text.indexOf('\\') < 0) return text;
    final StringBuilder result = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      // A backslash at the very end is kept as it is.
      if (c != '\\' || i + 1 == text.length()) {
        result.append(c);
        continue;
      }
      // At most six hex digits are taken, since end - i stays at or below 6.
      int end = i + 1;
      while (end < text.length() && end - i <= 6 && Character.digit(text.charAt(end), 16) >= 0) end++;
      if (end == i + 1) {
        result.append(text.charAt(++i));
        continue;
      }
      // "\41 b" gives "Ab". A value above 10FFFF makes appendCodePoint throw.
      result.appendCodePoint(Integer.parseInt(text.substring(i + 1, end), 16));
      // One space after the digits ends the escape and is dropped.
      i = end < text.length() && text.charAt(end) == ' ' ? end : end - 1;
    }
    return result.toString();
  }
}
