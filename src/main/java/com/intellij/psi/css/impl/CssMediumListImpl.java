/*
 * Tells whether a media list applies to the screen by scanning the identifier tokens of its
 * queries.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssMediumList;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlToken;

import org.jetbrains.annotations.NonNls;

/**
 * The media queries of an @media or @import rule.
 */
final class CssMediumListImpl extends CssElementImpl implements CssMediumList {
  @NonNls private static final String SCREEN = "screen";
  @NonNls private static final String ALL = "all";

  CssMediumListImpl() {
    super(CssElementTypes.CSS_MEDIUM_LIST);
  }

  /**
   * True when any query has "screen" or "all" as a direct identifier child, ignoring case. "print,
   * SCREEN" gives true and "print" false. An empty list has no query children, so
   * getChildrenOfType returns null and the list counts as screen.
   */
  public boolean isScreen() {
    final PsiElement[] queries = PsiTreeUtil.getChildrenOfType(this, CssElementImpl.class);
    if (queries == null) return true;
    for (PsiElement query : queries) {
      for (PsiElement child = query.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof XmlToken && ((XmlToken)child).getTokenType() == CssElementTypes.CSS_IDENT &&
            (SCREEN.equalsIgnoreCase(child.getText()) || ALL.equalsIgnoreCase(child.getText()))) {
          return true;
        }
      }
    }
    return false;
  }
}
