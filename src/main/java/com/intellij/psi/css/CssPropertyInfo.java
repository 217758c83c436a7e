package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * One row of the property table: the value tree of a property.
 */
public final class CssPropertyInfo {
  /**
   * Set once; a row cannot change its value tree after construction.
   */
  private final CssPropertyValue myValue;

  public CssPropertyInfo(@NotNull CssPropertyValue value) {
    myValue = value;
  }

  @NotNull
  public CssPropertyValue getValue() {
    return myValue;
  }
}
