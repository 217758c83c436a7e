package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * One selector: simple selectors joined by combinators.
 */
public interface CssSelector extends CssElement {
  /**
   * A shared zero-length array for results with no selectors.
   */
  CssSelector[] EMPTY_ARRAY = new CssSelector[0];

  /**
   * The simple selectors and the '>' and '+' combinators, in order.
   */
  PsiElement[] getElements();

  /**
   * Compared by ids, then classes, attributes and pseudo-classes, then element names; see
   * Specificity.
   */
  Specificity getSpecificity();

  /**
   * Whether the selector applies to the tag; mapping, when given, receives each matched tag with
   * the simple selector it matched.
   */
  boolean isMatch(XmlTag tag, CssResolver resolver, @Nullable Map<XmlTag, CssSimpleSelector> mapping);
}
