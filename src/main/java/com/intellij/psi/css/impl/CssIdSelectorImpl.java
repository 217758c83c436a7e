/*
 * Models an ID selector: its name is read from and written back to its hash token, and tag
 * matching is handed to CssClassImpl.doCheckForMatch using the tag's id attribute.
 */
package com.intellij.psi.css.impl;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

final class CssIdSelectorImpl extends CssElementImpl implements CssIdSelector {
  @NonNls
  private static final String ID_ATTR_NAME = "id";

  CssIdSelectorImpl() {
    super(CssElementTypes.CSS_ID_SELECTOR);
  }

  public String getName() {
    // Drops the first character of the first child's text, the '#' that setName writes, so "#main"
    // gives "main" before UnicodeUtil.transformUnicodes runs.
    return UnicodeUtil.transformUnicodes(getFirstChild().getText().substring(1));
  }

  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    final XmlToken hash = getToken(CssElementTypes.CSS_HASH);
    // The new token text is the name with '#' prepended, matching the character getName strips
    // off.
    CssUtil.replaceToken(hash, "#" + name);
    return this;
  }

  public boolean isMatch(XmlTag tag, CssResolver resolver) {
    return CssClassImpl.doCheckForMatch(tag, ID_ATTR_NAME, getName(), resolver);
  }

  public ItemPresentation getPresentation() {
    return new CssItemPresentation(this);
  }
}
