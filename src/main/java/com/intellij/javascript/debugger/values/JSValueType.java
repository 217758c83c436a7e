package com.intellij.javascript.debugger.values;

/**
 * The kinds of JavaScript values the debugger shows, each with its own icon.
 */
public enum JSValueType {
  FUNCTION, ARRAY, PRIMITIVE, STRING, OBJECT
}
