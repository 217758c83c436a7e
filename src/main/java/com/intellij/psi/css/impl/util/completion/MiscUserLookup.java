package com.intellij.psi.css.impl.util.completion;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The units that are no length, angle, time or frequency: resolutions and flexible lengths.
 */
public class MiscUserLookup {
  /**
   * Matching is whole-string, so "x" does not match the x inside units such as "px".
   */
  @NonNls public static final String[] MISC_SUFFIXES = {"dpi", "dpcm", "dppx", "x", "fr"};

  private MiscUserLookup() {
  }

  /**
   * CSS units ignore case, so "DPI" is a suffix too.
   */
  public static boolean isMiscSuffix(@NotNull final String s) {
    return containsIgnoreCase(MISC_SUFFIXES, s);
  }

  /**
   * Whole-string match ignoring case; an empty array gives false.
   */
  static boolean containsIgnoreCase(@NotNull String[] suffixes, @NotNull String s) {
    for (String suffix : suffixes) {
      if (suffix.equalsIgnoreCase(s)) return true;
    }
    return false;
  }
}
