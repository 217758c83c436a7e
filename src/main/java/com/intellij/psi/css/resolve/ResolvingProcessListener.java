package com.intellij.psi.css.resolve;

import com.intellij.psi.css.CssDeclaration;

/**
 * Told, while the cascade is resolved, which declaration sets a property and which one loses.
 */
public interface ResolvingProcessListener {
  void propertyMatched(String propertyName, CssDeclaration declaration);

  /**
   * Both declarations set propertyName; winner keeps the property and loser is dropped.
   */
  void propertyOverriden(String propertyName, CssDeclaration loser, CssDeclaration winner);
}
