package com.intellij.psi.css;

/**
 * The media queries of an @media or @import rule.
 */
public interface CssMediumList extends CssElement {
  /**
   * True for an empty list and for one naming screen or all.
   */
  boolean isScreen();
}
