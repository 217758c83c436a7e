/*
 * Completion entry for a percentage: a variable defaulting to "100" followed by "%", so accepting
 * the default inserts 100%. All instances are equal.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.psi.css.CssBundle;

public class PercentageUserLookup extends MyUserLookupBase {
  public String getPresentation() {
    return CssBundle.message("percentage.in.lookup");
  }

  String getDefaultValue() {
    return "100";
  }

  String getSuffix() {
    return "%";
  }

  public boolean equals(Object obj) {
    return obj instanceof PercentageUserLookup;
  }

  public int hashCode() {
    return PercentageUserLookup.class.hashCode();
  }
}
