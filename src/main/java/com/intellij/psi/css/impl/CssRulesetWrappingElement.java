package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.CssRuleset;

/**
 * An at-rule other than @media that holds rulesets of its own.
 */
public interface CssRulesetWrappingElement extends CssElement {
  /**
   * The rulesets held inside the rule.
   */
  CssRuleset[] getRulesets();
}
