package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssPseudoElement;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;

final  class CssPseudoElementImpl extends CssElementImpl implements CssPseudoElement {
  CssPseudoElementImpl() {
    super(CssElementTypes.CSS_PSEUDO_ELEMENT);
  }

  /**
   * Takes the last child as the name, after the one or two leading colon tokens.
   */
  public String getName() {
    return getLastChild().getText();
  }

  /**
   * Pseudo-elements always count as a match when selectors are resolved.
   */
  public boolean isMatch(final XmlTag tag, final CssResolver resolver) {
    return true;
  }
}
