/*
 * An @media rule: its media queries and the rules they govern.
 */
package com.intellij.psi.css;

/**
 * An @media rule.
 */
public interface CssMedia extends CssElement {
  CssRuleset[] getRulesets();

  CssMediumList getMediumList();
}
