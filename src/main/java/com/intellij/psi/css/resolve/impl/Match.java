package com.intellij.psi.css.resolve.impl;

import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssSelector;

import org.jetbrains.annotations.Nullable;

/**
 * A declaration that applies to a tag, with the selector that made it apply (null for a
 * declaration of the tag's style attribute) and the pseudo-class it is under (null for none).
 */
class Match implements Comparable<Match> {
  @Nullable private final CssSelector mySelector;
  private final CssDeclaration myDeclaration;
  @Nullable private final String myPseudoClass;

  Match(@Nullable CssSelector selector, CssDeclaration declaration, @Nullable String pseudoClass) {
    mySelector = selector;
    myDeclaration = declaration;
    myPseudoClass = pseudoClass;
  }

  CssDeclaration getDeclaration() {
    return myDeclaration;
  }

  @Nullable
  String getPseudoClass() {
    return myPseudoClass;
  }

  /**
   * Cascade precedence: an !important declaration wins over a normal one, then a style attribute
   * over a rule, then the more specific selector. Positive when this match wins, 0 for a tie.
   */
  public int compareTo(Match other) {
    final boolean important = myDeclaration.isImportant();
    // Importance is checked first, so an !important rule beats a style attribute declaration
    // without it.
    if (important != other.myDeclaration.isImportant()) return important ? 1 : -1;
    if (mySelector == null || other.mySelector == null) {
      // Both null means two style-attribute declarations, which tie.
      if (mySelector == other.mySelector) return 0;
      // Exactly one selector is null: the style-attribute declaration wins over the rule.
      return mySelector == null ? 1 : -1;
    }
    // Between two rules the selectors' specificity decides.
    return mySelector.getSpecificity().compareTo(other.mySelector.getSpecificity());
  }
}
