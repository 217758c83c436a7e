/*
 * Supplies the default CSS completion and validation tables: property names, HTML tag names used
 * as selectors, and a fixed list of pseudo-classes. The pseudo-class list is sorted once in the
 * static initializer so that lookups can use binary search and completion gets a sorted array.
 * Property names depend on context: the full list inside aural media, otherwise the list without
 * aural properties. Documentation, colour parsing and colour-term detection return nothing here.
 */
package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.util.ArrayUtil;
import com.intellij.xml.util.HtmlUtil;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssElementDescriptorProviderImpl extends CssElementDescriptorProvider {
 /**
  * Every lookup returns one of these static arrays directly rather than building a new one.
  */
 private static final String[] propertyNames = CssElementDescriptorFactory.getPropertyNamesAsArray();
 private static final String[] nonAuralPropertyNames = CssElementDescriptorFactory.getNonAuralPropertyNamesAsArray();
 private static final String[] htmlTagNames = HtmlUtil.getHtmlTagNames();

 /**
  * Arrays.asList gives a fixed-size list, which still allows the in-place sort below because
  * sorting only replaces elements.
  */
 @NonNls private static final List<String> pseudoClasses= Arrays.asList(new String[]{
   "first-child",
   "last-child",
   "link",
   "visited",
   "hover",
   "active",
   "focus",
   "lang",
   "first-line",
   "first-letter",
   "before",
   "after",
   "not",
   "root",
   "target",
   "enabled",
   "disabled",
   "checked",
   "empty",
   "only-child",
   "only-of-type",
   "last-of-type",
   "first-of-type",
   "required",
   "invalid",
   "valid",
   "selection"
 });

  private static final String[] sortedPseudoClasses;

  static {
    // The sort must run before the array copy, and isPossiblePseudoClass depends on it:
    // binarySearch on an unsorted array can miss entries that are present.
    Collections.sort(pseudoClasses);
    sortedPseudoClasses = new String[pseudoClasses.size()];
    pseudoClasses.toArray(sortedPseudoClasses);
  }

 /**
  * Accepts every context, including null, so this provider applies everywhere.
  */
 public boolean isMyContext(   @Nullable PsiElement context) {
   return true;
 }

  public CssPropertyDescriptor getPropertyDescriptor(@NotNull String propertyName, @Nullable  PsiElement context) {
    return CssElementDescriptorFactory.getDescriptor(propertyName);
  }

  public boolean isPossibleSelector(@NotNull String word, @NotNull PsiElement context) {
    // Tag names are matched after lowercasing the word, so "DIV" counts as a selector; any word
    // containing a character CssUtil treats as strange also qualifies.
    return ArrayUtil.find(htmlTagNames,word.toLowerCase()) >= 0 || CssUtil.containsStrangeCharacter(word);
  }

  public boolean isPossiblePseudoClass(@NotNull String word, @NotNull PsiElement context) {
    // The match is exact and case-sensitive, so "Hover" is not found although "hover" is.
    return Arrays.binarySearch(sortedPseudoClasses,word) >= 0;
  }

  @NotNull
  public String[] getPossiblePseudoClasses(@NotNull PsiElement context) {
    // Returns the shared sorted array itself, the same one getSortedPseudoClasses returns.
    return sortedPseudoClasses;
  }

  @NotNull
  public String[] getPropertyNames( @NotNull  PsiElement context) {
    if (CssUtil.isInsideAuralMedia(context)) {
      return propertyNames;
    }
    else {
      return nonAuralPropertyNames;
    }
   }

  @NotNull
  public String[] getSimpleSelectors( @NotNull  PsiElement context) {
    return htmlTagNames;
  }

  @NotNull
  public PsiElement[] getDeclarationsForSimpleSelector(@NotNull CssSimpleSelector simpleSelector) {
    // A simple selector is reported as its own declaration.
    return new PsiElement[]{simpleSelector};
  }

  @Nullable
  public PsiElement getDocumentationElementForSelector(final @NotNull String selectorName, @Nullable PsiElement context) {
    return null;
  }

  public boolean providesClassicCss() {
    return true;
  }

  @Nullable
  public String generateDocForSelector(final @NotNull String selectorName, @NotNull PsiElement context) {
    return null;
  }

  public static String[] getSortedPseudoClasses() {
    return sortedPseudoClasses;
  }

  @NotNull
  public PsiReference getStyleReference(final PsiElement e,
                                        final int index,
                                        final int length,
                                        final boolean softRefs) {
    // The final true argument is passed to every reference created here, whatever the element.
    return new HtmlCssClassOrIdReference(e, index, length, softRefs, true);
  }

  public Color getColorByValue(@NotNull final String source) {
    return null;
  }

  public boolean isColorTerm(@NotNull final CssTerm term) {
    return false;
  }
}
