package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A declaration: a property name and its value.
 */
public interface CssDeclaration extends CssElement {
  /**
   * The property name as written, without backslashes.
   */
  @NotNull
  String getPropertyName();

  /**
   * Null is allowed, so callers check before reading the terms.
   */
  @Nullable
  CssTermList getValue();

  void setValue(String newValue) throws IncorrectOperationException;

  boolean isImportant();

  boolean isShorthandProperty();

  /**
   * The longhand names a shorthand declaration sets.
   */
  @NotNull
  String[] expandShorthandProperty();

  @Nullable
  String[] getShorthandValue(@NotNull String propertyName);

  /**
   * The terms that give the named longhand's value, or null when the longhand takes no part of the
   * shorthand.
   */
  @Nullable
  PsiElement[] getShorthandPsiValue(@NotNull String propertyName);

  /**
   * 1 when the rule's selectors hold ::before, 2 for ::after, 3 for both.
   */
  int getPseudoElementType();

  @Nullable
  CssPropertyDescriptor getDescriptor();
}
