package com.intellij.psi.css.impl.util.completion;

import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Expands to an empty value followed by a unit variable that defaults to "Hz" and offers both
 * frequency units.
 */
public class FrequencyUserLookup extends AngleUserLookup {
  /**
   * The match is whole-string, so "Hz" does not match "kHz"; case is ignored, so "KHZ" does.
   */
  @NonNls public static final String[] FREQUENCY_SUFFIXES = {"Hz", "kHz"};
  @NonNls private static final String DEFAULT_SUFFIX = "Hz";

  String getDefaultSuffix() {
    return DEFAULT_SUFFIX;
  }

  String[] getSuffices() {
    return FREQUENCY_SUFFIXES;
  }

  /**
   * CSS units ignore case, so "hz" is a frequency suffix too.
   */
  public static boolean isFrequencySuffix(@NotNull final String s) {
    return MiscUserLookup.containsIgnoreCase(FREQUENCY_SUFFIXES, s);
  }

  public String getPresentation() {
    return CssBundle.message("frequency.in.lookup");
  }

  /**
   * All instances are equal to one another, as one lookup item; hashCode is per class to match.
   */
  public boolean equals(Object obj) {
    return obj instanceof FrequencyUserLookup;
  }

  public int hashCode() {
    return FrequencyUserLookup.class.hashCode();
  }
}
