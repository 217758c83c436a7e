/*
 * Splits a simple selector's leading tokens into an optional namespace prefix and an element name,
 * caches them with its suffixes, and tests XML tags against them. Getters go through
 * checkIfCached, so initCache runs before any field is read. A tag matches when the name matches,
 * or the selector is universal, and every suffix matches.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;

import org.jetbrains.annotations.NotNull;

final class CssSimpleSelectorImpl extends CssElementImpl implements CssSimpleSelector {

  private String elementName;
  private String namespaceName;
  private CssSelectorSuffix[] mySelectorSuffixes;
  private boolean myUniversalSelector;

  CssSimpleSelectorImpl() {
    super(CssElementTypes.CSS_SIMPLE_SELECTOR);
  }

  public String getElementName() {
    checkIfCached();
    return elementName;
  }

  /**
   * Handles three forms: "|p" gives name p and no prefix; "ns|p" gives prefix ns and name p; "p"
   * gives name p. When the first child is not a token, the name is left empty.
   */
  protected void initCache() {
    PsiElement elementName = getFirstChild();
    PsiElement prefix = null;
    if (elementName instanceof XmlToken) {
      final PsiElement pipe = elementName.getNextSibling();
      if (((XmlToken)elementName).getTokenType() == CssElementTypes.CSS_PIPE) {
        elementName = pipe;
      } else if (pipe instanceof XmlToken && ((XmlToken)pipe).getTokenType() == CssElementTypes.CSS_PIPE) {
        prefix = elementName;
        elementName = pipe.getNextSibling();
      }
    }

    // If the node where the name should be is not a token, for example when nothing follows '|',
    // the name is empty.
    if (elementName instanceof XmlToken) {
      this.elementName = elementName.getText();
    } else {
      this.elementName = "";
    }

    if (prefix != null) {
      this.namespaceName = prefix.getText();
    } else {
      this.namespaceName = null;
    }
    // An empty name or "*" is universal: it matches any tag name and adds no element name to
    // specificity.
    myUniversalSelector = "".equals(this.elementName) || "*".equals(this.elementName);
    mySelectorSuffixes = getSelectorSuffixList().getSelectorSuffixes();
  }

  private CssSelectorSuffixListImpl getSelectorSuffixList() {
    return (CssSelectorSuffixListImpl)getChildOfType(CssSelectorSuffixListImpl.class);
  }

  public CssSelectorSuffix[] getSelectorSuffixes() {
    checkIfCached();
    return mySelectorSuffixes;
  }

  public boolean isUniversalSelector() {
    checkIfCached();
    return myUniversalSelector;
  }

  /**
   * Checks suffixes from last to first and stops at the first failure. A null array is no match,
   * while an empty array is a match.
   */
  private static boolean isMatch(final XmlTag tag, final CssSelectorSuffix[] selectorSuffixes, final CssResolver resolver) {
    boolean match = true;
    if (selectorSuffixes != null) {
      for (int i = selectorSuffixes.length - 1; i >= 0; i--) {
        final CssSelectorSuffix selectorSuffix = selectorSuffixes[i];
        if (!selectorSuffix.isMatch(tag, resolver)) {
          match = false;
          break;
        }
      }
    } else {
      match = false;
    }

    return match;
  }

  public boolean isMatch(final XmlTag tag, final CssResolver resolver) {
    // The namespace prefix is not consulted here; only the name and suffixes decide.
    final boolean nameMatch = isUniversalSelector() || elementNameMatches(tag);
    return nameMatch && isMatch(tag, getSelectorSuffixes(), resolver);
  }

  private boolean elementNameMatches(final XmlTag tag) {
    final String tagName = tag.getLocalName();
    final String name = getElementName();
    // Compares without regard to case against the tag's local name, so "DIV" matches a div tag
    // whatever prefix the tag has.
    return name != null && name.equalsIgnoreCase(tagName);
  }

  public String getNamespaceName() {
    checkIfCached();
    return namespaceName;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor) visitor).visitCssSimpleSelector(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
