/*
 * Completion entry that inserts url("…"): the text url(", an empty value variable, then a quote
 * and ")" as the suffix. All instances are equal.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.template.Template;
import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NonNls;

public class UriUserLookup extends MyUserLookupBase {
  String getDefaultValue() {
    return "";
  }

  String getSuffix() {
    return "\")";
  }

  public String getPresentation() {
    return CssBundle.message("url.in.lookup");
  }

  /**
   * Overriding this changes the name written before the opening quote, while the suffix stays the
   * same.
   */
  @NonNls
  protected String getFunctionName() {
    return "url";
  }

  void addAdditionalVariablesBefore(Template template) {
    template.addTextSegment(getFunctionName() + "(\"");
  }

  public boolean equals(Object obj) {
    return obj instanceof UriUserLookup;
  }

  public int hashCode() {
    return UriUserLookup.class.hashCode();
  }
}
