package com.intellij.psi.css;

/**
 * The rulesets and at-rules of a stylesheet.
 */
public interface CssRulesetList extends CssElement {
  CssRuleset[] getRulesets();

  /**
   * With allMedias false, only the rules for screen media, as in CssStylesheet.
   */
  CssRuleset[] getRulesets(boolean allMedias);
}
