package com.intellij.psi.css;

import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.Nullable;

/**
 * An element name with its class, id, attribute and pseudo suffixes.
 */
public interface CssSimpleSelector extends CssElement {
  /**
   * The element name, "" when none is written.
   */
  String getElementName();

  /**
   * Null is allowed, so callers must handle a missing namespace.
   */
  @Nullable
  String getNamespaceName();

  CssSelectorSuffix[] getSelectorSuffixes();

  boolean isUniversalSelector();

  /**
   * Matches this simple selector alone; combinators belong to CssSelector.
   */
  boolean isMatch(XmlTag tag, CssResolver resolver);
}
