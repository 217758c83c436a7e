package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.xml.XmlToken;

/**
 * A url(...) term.
 */
final class CssUriImpl extends CssElementImpl implements CssUri {
  CssUriImpl() {
    super(CssElementTypes.CSS_URI);
  }

  /**
   * The string or the raw URL token inside the parentheses, or null when there is none.
   */
  public PsiElement getValueElement() {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      // A quoted url("a.css") yields the string, an unquoted url(a.css) the raw URL token; "url("
      // and ")" are skipped.
      if (child instanceof CssString || child instanceof XmlToken && ((XmlToken)child).getTokenType() == CssElementTypes.CSS_URL) {
        return child;
      }
    }
    return null;
  }
}
