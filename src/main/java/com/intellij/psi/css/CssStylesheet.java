package com.intellij.psi.css;

import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nullable;

/**
 * A stylesheet: a CSS file's content or a style block in markup.
 */
public interface CssStylesheet extends CssElement {
  /**
   * ExistingFileCreator finds this null on an empty stylesheet and then adds rules to the
   * stylesheet itself.
   */
  CssRulesetList getRulesetList();

  /**
   * The rulesets of imported stylesheets, then its own, for screen media.
   */
  CssRuleset[] getRulesets();

  /**
   * As {@link #getRulesets()}, for all media when allMedias is set.
   */
  CssRuleset[] getRulesets(boolean allMedias);

  CssNamespace[] getNamespaces();

  @Nullable
  CssNamespace getNamespace(String prefix);

  CssImport[] getImports();

  /**
   * Throws when the ruleset cannot be inserted.
   */
  CssRuleset addRuleset(CssRuleset ruleset) throws IncorrectOperationException;

  @Nullable
  CssCharset getCharset();
}
