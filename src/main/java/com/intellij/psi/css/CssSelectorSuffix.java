package com.intellij.psi.css;

import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;

/**
 * A class, id, attribute or pseudo part of a simple selector.
 */
public interface CssSelectorSuffix extends CssElement {
  /**
   * A shared zero-length array for simple selectors with no suffixes.
   */
  CssSelectorSuffix[] EMPTY_ARRAY = new CssSelectorSuffix[0];

  String getName();

  boolean isMatch(XmlTag tag, CssResolver resolver);
}
