/*
 * Holds one nullable exception name and is stored as the "exception" attribute through the
 * getter's annotation. getState returns the object itself, and loadState copies the name from the
 * loaded object. The no-argument constructor leaves the name null.
 */
package com.intellij.javascript.debugger.breakpoints;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

import org.jetbrains.annotations.Nullable;

/**
 * The exception name an exception breakpoint stops on; null stops on every exception. The
 * properties are their own stored state.
 */
public class JavaScriptExceptionBreakpointProperties extends XBreakpointProperties<JavaScriptExceptionBreakpointProperties> {
  private String myExceptionName;

  public JavaScriptExceptionBreakpointProperties() {
  }

  public JavaScriptExceptionBreakpointProperties(@Nullable String exceptionName) {
    myExceptionName = exceptionName;
  }

  @Nullable
  @Attribute("exception")
  public String getExceptionName() {
    return myExceptionName;
  }

  public void setExceptionName(@Nullable String exceptionName) {
    myExceptionName = exceptionName;
  }

  @Override
  public JavaScriptExceptionBreakpointProperties getState() {
    return this;
  }

  @Override
  public void loadState(JavaScriptExceptionBreakpointProperties state) {
    // Only the field is copied in, so the object the breakpoint already holds stays the same one.
    myExceptionName = state.myExceptionName;
  }
}
