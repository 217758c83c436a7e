package com.intellij.psi.css.resolve;

import com.intellij.psi.css.CssSelector;
import com.intellij.psi.xml.XmlTag;

/**
 * Decides whether a selector applies to a tag, in place of the resolver's own matching.
 */
public interface CssSelectorMatcher {
  /**
   * The resolver is passed so the matcher can consult its settings.
   */
  boolean isMatch(CssSelector selector, XmlTag tag, CssResolver resolver);
}
