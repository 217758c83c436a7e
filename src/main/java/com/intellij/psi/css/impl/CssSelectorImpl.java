/*
 * Models a CSS selector as a chain of simple selectors separated by '>' and '+' tokens, and tests
 * that chain against XML tags. getElements fills the chain on demand through checkIfCached and
 * initCache, and getSpecificity and isMatch both read it. isMatch walks the chain from its
 * rightmost simple selector to its leftmost. It moves from the given tag to parent or
 * previous-sibling tags, and can record in a map which simple selector matched which tag.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssAttribute;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.Specificity;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.impl.source.PsiElementArrayConstructor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;

import java.util.Arrays;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class CssSelectorImpl extends CssElementImpl implements CssSelector {
  /**
   * Gives the shared CssSelector.EMPTY_ARRAY for length zero, so empty results allocate nothing;
   * CssSelectorListImpl uses it too.
   */
  static final PsiElementArrayConstructor<CssSelector> ARRAY_CONSTRUCTOR = new PsiElementArrayConstructor<CssSelector>() {
    public CssSelector[] newPsiElementArray(final int length) {
      return length == 0 ? CssSelector.EMPTY_ARRAY : new CssSelector[length];
    }
  };
  /**
   * Whitespace between simple selectors is not kept, so two simple selectors side by side in
   * myElements mean a descendant step.
   */
  private static final TokenSet ELEMENT_FILTER = TokenSet.create(CssElementTypes.CSS_SIMPLE_SELECTOR, CssElementTypes.CSS_GT, CssElementTypes.CSS_PLUS);
  /**
   * Read only through getElements, so checkIfCached runs before any use.
   */
  private PsiElement[] myElements;

  CssSelectorImpl() {
    super(CssElementTypes.CSS_SELECTOR);
  }

  public PsiElement[] getElements() {
    checkIfCached();
    return myElements;
  }

  protected void initCache() {
    myElements = getChildrenAsPsiElements(ELEMENT_FILTER, PsiElementArrayConstructor.PSI_ELEMENT_ARRAY_CONSTRUCTOR);
  }

  /**
   * Tallies over every simple selector; combinator tokens add nothing. Example: "div > p.a#b"
   * gives one id, one class-like suffix and two element names, so Specificity(1, 1, 2). Suffixes
   * of any other type are counted in none of the three.
   */
  public Specificity getSpecificity() {
    int idAttributesNumber = 0;
    int attributesNumber = 0;
    int elementNamesNumber = 0;

    final PsiElement[] elements = getElements();
    for (PsiElement element : elements) {
      if (element instanceof CssSimpleSelector) {

        final CssSimpleSelector simpleSelector = (CssSimpleSelector)element;
        final CssSelectorSuffix[] selectorSuffixes = simpleSelector.getSelectorSuffixes();
        for (CssSelectorSuffix selectorSuffix : selectorSuffixes) {
          if (selectorSuffix instanceof CssClass || selectorSuffix instanceof CssAttribute || selectorSuffix instanceof CssPseudoClass) {
            ++attributesNumber;
          }
          else if (selectorSuffix instanceof CssIdSelector) {
            ++idAttributesNumber;
          }
        }

        // A universal selector (name empty or "*") adds no element name.
        if (!simpleSelector.isUniversalSelector()) {
          ++elementNamesNumber;
        }
      }
    }
    return new Specificity(idAttributesNumber, attributesNumber, elementNamesNumber);
  }

  /**
   * Returns true when tag and a chain of its ancestors or preceding siblings match the selector
   * right to left. mapping may be null; when given, it receives tag to simple selector entries for
   * the path found, and entries from abandoned attempts are removed.
   */
  public boolean isMatch(final XmlTag tag, final CssResolver resolver, final Map<XmlTag,CssSimpleSelector> mapping) {
    boolean match = true;
    final PsiElement[] elements = getElements();
    XmlTag currentTag = tag;
    // While strictMatch is set, the current simple selector must match the first candidate tag.
    // Once it is cleared, the loop keeps climbing ancestors until one matches (descendant). The
    // nearest matching ancestor is taken first; when a later '>' or '+' step fails, climbing
    // resumes above the tag of the last descendant step.
    boolean strictMatch = true;
    // Set by '+', so the next simple selector is tried only against the nearest preceding sibling
    // tag.
    boolean adjacent = false;
    // The last step matched by climbing ancestors, and the tag it matched; -1 and null mean there
    // is nothing to retry, so a strict failure ends the match.
    int descendantIndex = -1;
    XmlTag descendantTag = null;
    steps:
    for (int i = elements.length -1; i >= 0; --i) {
      final PsiElement element = elements[i];
      if (element instanceof CssSimpleSelector) {
        final CssSimpleSelector simpleSelector = (CssSimpleSelector)element;
        // Taken before the loop changes the flags. The rightmost selector is never a descendant
        // step, because strictMatch starts true.
        final boolean descendant = !strictMatch && !adjacent;

        do {
          // The rightmost simple selector is tested against tag itself; each later step first
          // moves to a new tag.
          if (i < elements.length -1) {
            PsiElement candidate;
            // Non-tag siblings such as text are skipped; strictMatch is set so that only this one
            // sibling is tried.
            if (adjacent) {
              adjacent = false;
              strictMatch = true;

              candidate = currentTag;
              do {
                candidate = candidate.getPrevSibling();
              } while(candidate != null && !(candidate instanceof XmlTag));
            } else {
              // A parent that is not a tag, such as the document, counts as none.
              candidate = currentTag.getParent();
              if (!(candidate instanceof XmlTag)) candidate = null;
            }
            currentTag = (XmlTag)candidate;
            // While climbing for a descendant, running out of ancestors means no match at all; in
            // strict mode a null tag instead fails on the next line and may backtrack.
            if (currentTag == null && !strictMatch) return false;
          }
          match = currentTag != null && simpleSelector.isMatch(currentTag, resolver);
          // Backtracking drops the mappings for the descendant step and everything left of it,
          // goes back to its tag, and re-runs that step (the loop's --i lands on descendantIndex),
          // climbing above it. Example: "a > b c" with c in b1 in x in b2 in a: b first matches
          // b1, and the parent x fails 'a'. Climbing resumes from b1, b matches b2, and its parent
          // a matches.
          if (strictMatch && !match) {
            if (descendantTag == null) return match;
            if (mapping != null) mapping.values().removeAll(Arrays.asList(elements).subList(0, descendantIndex + 1));
            currentTag = descendantTag;
            strictMatch = adjacent = false;
            i = descendantIndex + 1;
            continue steps;
          }
          // After the first test a failure no longer ends the step; the do-while keeps climbing
          // ancestors.
          strictMatch = false;
        } while(!match);

        if (descendant) {
          descendantIndex = i;
          descendantTag = currentTag;
        }
        if (mapping != null) {
          mapping.put(currentTag, simpleSelector);
        }
      }
      else if (element instanceof XmlToken) {
        final XmlToken token = (XmlToken)element;
        final IElementType tokenType = token.getTokenType();

        // '>' makes the next simple selector test only the parent tag.
        if (tokenType == CssElementTypes.CSS_GT) {
          strictMatch = true;
        } else if (tokenType == CssElementTypes.CSS_PLUS) {
          adjacent = true;
        } else {
          // The filter admits only '>' and '+' tokens, so any other token type throws.
          throw new RuntimeException(""+tokenType);
        }
      }
      else {
        throw new RuntimeException(""+element.getClass());
      }
    }
    // Reached only when every step matched, or true when there are no elements.
    return match;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor) visitor).visitCssSelector(this);
    }
    else {
      visitor.visitElement(this);
    }
  }
}
