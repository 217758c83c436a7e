package com.intellij.javascript;

import com.intellij.util.NotNullFunction;

import org.jetbrains.annotations.NotNull;

public class JSDebuggerSupportUtils {
  /**
   * Shows a raw string value as a JavaScript string literal: in double quotes, with '\' and '"'
   * escaped.
   */
  public static final NotNullFunction<String, String> STRING_VALUE_QUOTER = new NotNullFunction<String, String>() {
    @NotNull
    public String fun(String value) {
      // Backslashes are escaped before quotes, else the backslash added before a quote would be
      // doubled. For example, a"b\ becomes "a\"b\\".
      return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
  };

  private JSDebuggerSupportUtils() {
  }
}
