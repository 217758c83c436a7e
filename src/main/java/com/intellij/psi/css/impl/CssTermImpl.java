/*
 * Classifies a value term into one of the CssTermTypes constants. Leading signs are skipped, and
 * the kind of the first remaining child decides. A token, url, string or function is judged
 * directly, and a number term by the unit token at its end.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.impl.util.completion.AngleUserLookup;
import com.intellij.psi.css.impl.util.completion.FrequencyUserLookup;
import com.intellij.psi.css.impl.util.completion.LengthUserLookup;
import com.intellij.psi.css.impl.util.completion.TimeUserLookup;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlToken;

import org.jetbrains.annotations.NonNls;

/**
 * One term of a value: an identifier, a colour, a number with its unit, a string, a url or a
 * function, after an optional sign.
 */
final class CssTermImpl extends CssElementImpl implements CssTerm {
  /**
   * Compared ignoring case, so RGB(...) counts too.
   */
  @NonNls private static final String[] COLOR_FUNCTIONS = {"rgb", "rgba", "hsl", "hsla"};

  CssTermImpl() {
    super(CssElementTypes.CSS_TERM);
  }

  public int getTermType() {
    // Skips any run of leading signs, so "-2px" is judged by its number term.
    PsiElement child = getFirstChild();
    while (child instanceof XmlToken && (((XmlToken)child).getTokenType() == CssElementTypes.CSS_MINUS ||
                                         ((XmlToken)child).getTokenType() == CssElementTypes.CSS_PLUS)) {
      child = child.getNextSibling();
    }
    // A '#' hash token is a colour and an identifier is IDENT, so a named colour such as red is
    // IDENT. Any other token is UNKNOWN.
    if (child instanceof XmlToken) {
      final IElementType type = ((XmlToken)child).getTokenType();
      if (type == CssElementTypes.CSS_HASH) return CssTermTypes.COLOR;
      if (type == CssElementTypes.CSS_IDENT) return CssTermTypes.IDENT;
      return CssTermTypes.UNKNOWN;
    }
    if (child instanceof CssUri) return CssTermTypes.URI;
    if (child instanceof CssString) return CssTermTypes.STRING;
    if (child instanceof CssFunction) {
      final String name = ((CssFunction)child).getFunctionName();
      for (String colorFunction : COLOR_FUNCTIONS) {
        // For example hsl(120, 50%, 50%) is COLOR, while calc(...) or attr(...) is FUNCTION.
        if (colorFunction.equalsIgnoreCase(name)) return CssTermTypes.COLOR;
      }
      return CssTermTypes.FUNCTION;
    }
    // Number terms are recognised by element type, not by class.
    if (child != null && ((CssElementImpl)child).getElementType() == CssElementTypes.CSS_NUMBER_TERM) {
      return getNumberType(child.getLastChild());
    }
    return CssTermTypes.UNKNOWN;
  }

  /**
   * The type a number takes from its last token: a unit, '%' or the number itself.
   */
  private static int getNumberType(PsiElement last) {
    // The last child of a number term is a token, either the number itself, '%' or a unit
    // identifier.
    final IElementType type = ((XmlToken)last).getTokenType();
    if (type == CssElementTypes.CSS_PERCENT) return CssTermTypes.PERCENTAGE;
    // A bare number such as "1.5" ends with its own numeric token.
    if (type != CssElementTypes.CSS_IDENT) return CssTermTypes.NUMBER;
    final String unit = last.getText();
    // The lookups are tried in this order and the first one that accepts the unit decides. A unit
    // none of them accepts gives UNKNOWN, not NUMBER.
    if (LengthUserLookup.isLengthSuffix(unit)) return CssTermTypes.LENGTH;
    if (AngleUserLookup.isAngleSuffix(unit)) return CssTermTypes.ANGLE;
    if (TimeUserLookup.isTimeSuffix(unit)) return CssTermTypes.TIME;
    if (FrequencyUserLookup.isFrequencySuffix(unit)) return CssTermTypes.FREQUENCY;
    return CssTermTypes.UNKNOWN;
  }
}
