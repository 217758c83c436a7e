/*
 * Decides whether an XML tag satisfies an attribute selector. Matching reads the attribute name
 * token, then finds the operator token and the first string or identifier after it inside the
 * right-hand side child, and compares values case-sensitively.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.tree.IElementType;

/**
 * An attribute selector: [name], or [name op value] with one of = ~= |= ^= $= *=.
 */
final class CssAttributeImpl extends CssElementImpl implements CssAttribute {
  CssAttributeImpl() {
    super(CssElementTypes.CSS_ATTRIBUTE);
  }

  /**
   * Empty when the selector has no identifier token.
   */
  public String getName() {
    final XmlToken name = getToken(CssElementTypes.CSS_IDENT);
    return name == null ? "" : name.getText();
  }

  /**
   * A tag without the attribute never matches, and a bare [name] matches any present value, even
   * an empty one.
   */
  public boolean isMatch(XmlTag tag, CssResolver resolver) {
    final String actual = tag.getAttributeValue(getName());
    if (actual == null) return false;
    final PsiElement rSide = getChildOfType(CssElementImpl.class);
    if (rSide == null) return true;
    final PsiElement operator = rSide.getFirstChild();
    // Whitespace or other nodes between the operator and the value are skipped.
    PsiElement value = operator.getNextSibling();
    while (value != null && !(value instanceof CssString) &&
           !(value instanceof XmlToken && ((XmlToken)value).getTokenType() == CssElementTypes.CSS_IDENT)) {
      value = value.getNextSibling();
    }
    if (!(operator instanceof XmlToken) || value == null) return false;
    // A string contributes its getValue(), an identifier its raw text.
    final String expected = value instanceof CssString ? ((CssString)value).getValue() : value.getText();
    final IElementType op = ((XmlToken)operator).getTokenType();
    if (op == CssElementTypes.CSS_EQ) return actual.equals(expected);
    // Runs of whitespace are collapsed and the list padded, e.g. "a  b" becomes " a b ", which
    // contains " b ", so [x~=b] matches.
    if (op == CssElementTypes.CSS_INCLUDES) return (" " + actual.trim().replaceAll("\\s+", " ") + " ").contains(" " + expected + " ");
    // For example "en" matches "en" and "en-US", but not "english".
    if (op == CssElementTypes.CSS_DASHMATCH) return actual.equals(expected) || actual.startsWith(expected + "-");
    if (op == CssElementTypes.CSS_BEGINS_WITH) return !expected.isEmpty() && actual.startsWith(expected);
    if (op == CssElementTypes.CSS_ENDS_WITH) return !expected.isEmpty() && actual.endsWith(expected);
    // Any other operator falls through to a substring test; as with ^= and $=, an empty value
    // never matches.
    return !expected.isEmpty() && actual.contains(expected);
  }
}
