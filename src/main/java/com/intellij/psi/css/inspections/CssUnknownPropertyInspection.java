package com.intellij.psi.css.inspections;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * The elements the unknown-property check answers for: the name of a declaration whose property
 * is not known, and the value of such a declaration. Other inspections leave them alone.
 */
public class CssUnknownPropertyInspection {
  /**
   * Holds only static checks, so it is never instantiated.
   */
  private CssUnknownPropertyInspection() {
  }

  /**
   * True for the property name (the first child) of a declaration whose property is unknown.
   */
  public static boolean isMatchingElement(@Nullable PsiElement element) {
    final PsiElement parent = element == null ? null : element.getParent();
    // Only the first child counts, so the value never matches here; a null descriptor marks the
    // property as unknown.
    return parent instanceof CssDeclaration && parent.getFirstChild() == element && ((CssDeclaration)parent).getDescriptor() == null;
  }

  /**
   * True for an element inside the value of a declaration whose property is unknown.
   */
  public static boolean isValueForMatchingElement(@Nullable PsiElement element) {
    // false lets the element itself be the term list; with no term list above it, no declaration
    // is found and the result is false.
    final CssTermList value = PsiTreeUtil.getParentOfType(element, CssTermList.class, false);
    final CssDeclaration declaration = PsiTreeUtil.getParentOfType(value, CssDeclaration.class);
    return declaration != null && declaration.getDescriptor() == null;
  }
}
