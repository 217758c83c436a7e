package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.completion.MyUserLookupBase;

import org.jetbrains.annotations.Nullable;

/**
 * A typed value such as a length or a URI: it takes a term of its term type and offers its user
 * lookup (if any) for completion.
 */
public class CssLookupValue extends CssPropertyValueImpl {
  private final int myTermType;

  /**
   * @param userLookup the completion object, or null when the type offers nothing to complete
   * @param termType   one of the {@link CssTermTypes} constants
   */
  public CssLookupValue(@Nullable Object userLookup, int termType) {
    // The lookup is the node's value, so completion offers it. With null, the node offers nothing.
    super(userLookup);
    myTermType = termType;
  }

  public int getTermType() {
    return myTermType;
  }

  /**
   * A term of the term type belongs, and so does one the lookup accepts. A length also takes a
   * unitless zero.
   */
  @Override
  public boolean isValueBelongs(@Nullable PsiElement element) {
    final CssTerm term = element == null ? null : CssUtil.getTermElement(element);
    if (term == null) {
      return false;
    }
    final int termType = term.getTermType();
    if (termType == myTermType) {
      return true;
    }
    // A unitless zero such as "0" or "0.0" is a valid length, but "1" is not.
    if (myTermType == CssTermTypes.LENGTH && termType == CssTermTypes.NUMBER && isZero(term.getText())) {
      return true;
    }
    final Object lookup = getValue();
    // Last chance: a term of another type that the lookup itself accepts.
    return lookup instanceof MyUserLookupBase && ((MyUserLookupBase)lookup).isValidValue(term);
  }

  private static boolean isZero(String text) {
    try {
      // "-0" also counts, since -0.0 == 0 in Java.
      return Double.parseDouble(text) == 0;
    }
    catch (NumberFormatException e) {
      return false;
    }
  }
}
