package com.intellij.psi.css;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Knows the properties, selectors and pseudo-classes of one kind of CSS (classic CSS or a
 * dialect). Providers are registered on {@link #EP_NAME}; CssDescriptorsUtil picks the one for
 * a context.
 */
public abstract class CssElementDescriptorProvider {
  /**
   * The id under which providers are registered; a registration under any other id is not found.
   */
  public static final ExtensionPointName<CssElementDescriptorProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.css.elementDescriptorProvider");

  /**
   * True when this provider answers for the context (null: no particular context).
   */
  public abstract boolean isMyContext(@Nullable PsiElement context);

  /**
   * Null when this provider does not know the property; the context may be null, as in
   * isMyContext.
   */
  @Nullable
  public abstract CssPropertyDescriptor getPropertyDescriptor(@NotNull String propertyName, @Nullable PsiElement context);

  public abstract boolean isPossibleSelector(@NotNull String word, @NotNull PsiElement context);

  public abstract boolean isPossiblePseudoClass(@NotNull String word, @NotNull PsiElement context);

  /**
   * Never null by contract; an empty array when there are none.
   */
  @NotNull
  public abstract String[] getPossiblePseudoClasses(@NotNull PsiElement context);

  /**
   * Never null by contract; an empty array when the provider knows no properties here.
   */
  @NotNull
  public abstract String[] getPropertyNames(@NotNull PsiElement context);

  /**
   * Never null by contract; an empty array when there are none.
   */
  @NotNull
  public abstract String[] getSimpleSelectors(@NotNull PsiElement context);

  @NotNull
  public abstract PsiElement[] getDeclarationsForSimpleSelector(@NotNull CssSimpleSelector simpleSelector);

  @Nullable
  public abstract PsiElement getDocumentationElementForSelector(@NotNull String selectorName, @Nullable PsiElement context);

  /**
   * True for the provider of classic CSS, false for a dialect's.
   */
  public abstract boolean providesClassicCss();

  @Nullable
  public abstract String generateDocForSelector(@NotNull String selectorName, @NotNull PsiElement context);

  /**
   * The reference from a class or id name inside markup to its style.
   */
  @NotNull
  public abstract PsiReference getStyleReference(PsiElement element, int start, int end, boolean caseSensitive);

  /**
   * Null when the text does not give a color this provider knows.
   */
  @Nullable
  public abstract Color getColorByValue(@NotNull String source);

  public abstract boolean isColorTerm(@NotNull CssTerm term);

  /**
   * Fixes this provider offers for a simple selector naming an unknown element; none by default.
   */
  @NotNull
  public LocalQuickFix[] getQuickFixesForUnknownSimpleSelector(@NotNull String selectorName, @NotNull CssSimpleSelector selector, boolean isOnTheFly) {
    // A fresh zero-length array on each call; providers that offer fixes override this.
    return new LocalQuickFix[0];
  }
}
