package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.util.CssUtil;

import org.jetbrains.annotations.Nullable;

/**
 * A font family name: any identifier or string. Its children are only the family names offered
 * for completion.
 */
public class CssFontFamilyValue extends CssPropertyValueImpl {
  /**
   * An OR group whose children only feed completion.
   */
  public CssFontFamilyValue() {
    super(Type.OR);
  }

  @Override
  public boolean isValueBelongs(@Nullable PsiElement element) {
    // Any identifier or string term belongs, so family names not among the children are valid, and
    // so are quoted names.
    final CssTerm term = element == null ? null : CssUtil.getTermElement(element);
    return term != null && (term.getTermType() == CssTermTypes.IDENT || term.getTermType() == CssTermTypes.STRING);
  }

  /**
   * Counts as one term in maxTermCount even though it is a group.
   */
  @Override
  boolean isTermValue() {
    return true;
  }
}
