package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssNamespace;
import com.intellij.psi.xml.XmlToken;

/**
 * An @namespace rule: an optional prefix and the namespace's URI or string.
 */
final class CssNamespaceImpl extends CssElementImpl implements CssNamespace {
  CssNamespaceImpl() {
    super(CssElementTypes.CSS_NAMESPACE);
  }

  public String getPrefix() {
    final XmlToken prefix = getToken(CssElementTypes.CSS_IDENT);
    // Null when no prefix is written, that is, for the default namespace.
    return prefix == null ? null : prefix.getText();
  }
}
