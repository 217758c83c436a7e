package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the property table knows of one property: its value grammar, the values it offers for
 * completion, and, for a shorthand, the longhands it sets.
 */
public interface CssPropertyDescriptor {
  /**
   * The name the descriptor stands for. A shorthand's longhand names, from expand and getRefNames,
   * are what getShorthandPsiValue and getReferencedPropertyValue take as propertyName and refName;
   * for a longhand that takes no part of the value, both give null.
   */
  @NotNull
  String getPropertyName();

  /**
   * The root of the property's value tree.
   */
  @NotNull
  CssPropertyValue getValue();

  /**
   * True for a shorthand: a four-value property such as margin, or one whose value refers to
   * other properties, such as border or font.
   */
  boolean isShorthandValue();

  /**
   * True when the value gives one to four values for the top, right, bottom and left sides.
   */
  boolean is4ValueProperty();

  /**
   * The longhand names the shorthand declaration sets.
   */
  @NotNull
  String[] expand(@NotNull CssDeclaration declaration);

  /**
   * The terms of the shorthand declaration that give the value of one longhand, or null when the
   * longhand takes no part of it.
   */
  @Nullable
  PsiElement[] getShorthandPsiValue(@NotNull CssDeclaration declaration, @NotNull String propertyName);

  /**
   * The node of the value tree that stands for the referenced property, or null.
   */
  @Nullable
  CssPropertyValue getReferencedPropertyValue(@NotNull String refName);

  /**
   * The properties the value refers to, in table order, or null when it refers to none.
   */
  @Nullable
  String[] getRefNames();

  /**
   * True when the value may hold a string.
   */
  boolean hasStringValue();

  /**
   * True when the value may hold more than one term.
   */
  boolean isMultiValueProperty();

  /**
   * True when the term (or the term around the element) is one of the values the property allows.
   */
  boolean isValidValue(@NotNull PsiElement element);

  /**
   * Completion variants at the element: keyword strings and lookup objects.
   */
  @NotNull
  Object[] getVariants(@NotNull PsiElement contextElement);

  /**
   * Every completion variant of the property, regardless of context.
   */
  @NotNull
  Object[] getAllVariants();
}
