/*
 * Models a pseudo-class selector part whose name is the text of its second child and which never
 * rules out a tag.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;

final class CssPseudoClassImpl extends CssElementImpl implements CssPseudoClass {
  CssPseudoClassImpl() {
    super(CssElementTypes.CSS_PSEUDO_CLASS);
  }

  public String getName() {
    return getChildren()[1].getText();
  }

  public boolean isMatch(final XmlTag tag, final CssResolver resolver) {
    // Every tag matches, so a pseudo-class never narrows selector matching.
    return true;
  }
}
