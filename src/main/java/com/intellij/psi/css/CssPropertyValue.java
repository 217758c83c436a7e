package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.impl.util.table.CssCompletionContext;
import com.intellij.psi.css.impl.util.table.CssTableValue;

import org.jetbrains.annotations.Nullable;

/**
 * One node of a property's value tree: a keyword, a typed value or a group of values.
 */
public interface CssPropertyValue extends CssTableValue<CssPropertyValue, Object> {
  /**
   * The property this node stands for in a shorthand's value, or null.
   */
  @Nullable
  String getRefName();

  /**
   * True when the context's declaration gives at least one term for this node.
   */
  boolean isCompleted(@Nullable CssCompletionContext context);

  /**
   * True when the term (or the term around the element) is one this node allows.
   */
  boolean isValueBelongs(@Nullable PsiElement element);
}
