package com.intellij.psi.css.impl.util.completion;

import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Expands to an empty value followed by a unit variable that defaults to "px" and offers every
 * length unit.
 */
public class LengthUserLookup extends AngleUserLookup {
  /**
   * "Q" is upper case here, but isLengthSuffix ignores case, so "q" matches too.
   */
  @NonNls public static final String[] LENGTH_SUFFIXES = {
    "em", "ex", "px", "cm", "mm", "in", "pt", "pc", "rem", "ch", "vw", "vh", "vmin", "vmax", "Q"
  };
  @NonNls private static final String DEFAULT_SUFFIX = "px";

  String getDefaultSuffix() {
    return DEFAULT_SUFFIX;
  }

  String[] getSuffices() {
    return LENGTH_SUFFIXES;
  }

  /**
   * CSS units ignore case, so "PX" is a length suffix too.
   */
  public static boolean isLengthSuffix(@NotNull final String s) {
    return MiscUserLookup.containsIgnoreCase(LENGTH_SUFFIXES, s);
  }

  public String getPresentation() {
    return CssBundle.message("length.in.lookup");
  }

  /**
   * All instances are equal to one another, as one lookup item; hashCode is per class to match.
   */
  public boolean equals(Object obj) {
    return obj instanceof LengthUserLookup;
  }

  public int hashCode() {
    return LengthUserLookup.class.hashCode();
  }
}
