package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * One row of the property table: the value tree of a property and the media groups it applies to.
 */
public final class CssPropertyInfo {
  private final CssPropertyValue myValue;
  private final String[] myMediaGroups;

  public CssPropertyInfo(@NotNull CssPropertyValue value, @NotNull String[] mediaGroups) {
    myValue = value;
    myMediaGroups = mediaGroups;
  }

  @NotNull
  public CssPropertyValue getValue() {
    return myValue;
  }

  /**
   * Lower-case names such as "visual", "aural", "paged", "interactive" or "all".
   */
  @NotNull
  public String[] getMediaGroups() {
    return myMediaGroups;
  }
}
