package com.intellij.psi.css.impl.util.completion;

import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Expands to an empty value followed by a unit variable that defaults to "ms" and offers both
 * time units.
 */
public class TimeUserLookup extends AngleUserLookup {
  /**
   * Matching is whole-string, so "s" does not match "ms"; case is ignored, so "S" and "MS" match.
   */
  @NonNls public static final String[] TIME_SUFFIXES = {"ms", "s"};
  @NonNls private static final String DEFAULT_SUFFIX = "ms";

  String getDefaultSuffix() {
    return DEFAULT_SUFFIX;
  }

  String[] getSuffices() {
    return TIME_SUFFIXES;
  }

  /**
   * CSS units ignore case, so "MS" is a time suffix too.
   */
  public static boolean isTimeSuffix(@NotNull final String s) {
    return MiscUserLookup.containsIgnoreCase(TIME_SUFFIXES, s);
  }

  public String getPresentation() {
    return CssBundle.message("time.in.lookup");
  }

  /**
   * All instances are equal to one another, as one lookup item; hashCode is per class to match.
   */
  public boolean equals(Object obj) {
    return obj instanceof TimeUserLookup;
  }

  public int hashCode() {
    return TimeUserLookup.class.hashCode();
  }
}
