package com.intellij.psi.css.resolve;

import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;

/**
 * Receives the stylesheets, rulesets and declarations of a walk over a file's styles.
 */
public interface CssElementProcessor {
  /**
   * CssResolver.processOneFile drives the walk and hands each element to the overload of its kind.
   */
  void process(CssStylesheet stylesheet);

  void process(CssRuleset ruleset);

  void process(CssDeclaration declaration);
}
