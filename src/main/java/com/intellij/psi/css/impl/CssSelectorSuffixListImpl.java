/*
 * Collects the class, id, attribute, pseudo-class and pseudo-element children of a suffix list
 * node as a CssSelectorSuffix array. CssSimpleSelectorImpl caches that array when it builds its
 * own cache.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.impl.source.PsiElementArrayConstructor;
import com.intellij.psi.tree.TokenSet;

final class CssSelectorSuffixListImpl extends CssElementImpl {
  private static final TokenSet SELECTOR_SUFFIX_FILTER = TokenSet.create(CssElementTypes.CSS_CLASS,
    CssElementTypes.CSS_ID_SELECTOR,
    CssElementTypes.CSS_ATTRIBUTE,
    CssElementTypes.CSS_PSEUDO_CLASS,
    CssElementTypes.CSS_PSEUDO_ELEMENT);

  CssSelectorSuffixListImpl() {
    super(CssElementTypes.CSS_SELECTOR_SUFFIX_LIST);
  }

  /**
   * This is not cached and is rebuilt on every call.
   */
  CssSelectorSuffix[] getSelectorSuffixes() {
    return getChildrenAsPsiElements(SELECTOR_SUFFIX_FILTER, ARRAY_CONSTRUCTOR);
  }

  /**
   * Gives the shared CssSelectorSuffix.EMPTY_ARRAY for length zero, so a suffix list with no
   * suffixes allocates nothing.
   */
  static final PsiElementArrayConstructor<CssSelectorSuffix> ARRAY_CONSTRUCTOR = new PsiElementArrayConstructor<CssSelectorSuffix>() {
    public CssSelectorSuffix[] newPsiElementArray(final int length) {
      return length == 0 ? CssSelectorSuffix.EMPTY_ARRAY : new CssSelectorSuffix[length];
    }
  };
}
