/*
 * Completion entry that inserts a counter() call through a template. It produces "counter(", the
 * empty value variable, ",", then a "list-type" variable and ")". The list-type variable defaults
 * to "disc" and offers the list style names as choices. isValidValue returns true here, unlike the
 * base.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;

import java.util.ArrayList;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CounterUserLookup extends MyUserLookupBase {
  /**
   * Also the first entry of LIST_TYPES, so the default is the first choice shown.
   */
  @NonNls private static final String DEFAULT_TYPE = "disc";
  @NonNls private static final String[] LIST_TYPES = {
    DEFAULT_TYPE,
    "circle",
    "square",
    "decimal",
    "decimal-leading-zero",
    "lower-roman",
    "upper-roman",
    "lower-greek",
    "lower-latin",
    "upper-latin",
    "armenian",
    "georgian",
    "lower-alpha",
    "upper-alpha",
    "none"
  };

  String getDefaultValue() {
    return "";
  }

  String getSuffix() {
    return "";
  }

  public String getPresentation() {
    return CssBundle.message("counter.in.lookup");
  }

  /**
   * Runs before the base adds the value variable, so "counter(" precedes it.
   */
  void addAdditionalVariablesBefore(Template template) {
    template.addTextSegment("counter(");
  }

  void addAdditionalVariablesAfter(Template template) {
    final Expression expression = new Expression() {
      public Result calculateResult(ExpressionContext context) {
        return new TextResult(DEFAULT_TYPE);
      }

      public Result calculateQuickResult(ExpressionContext context) {
        return null;
      }

      public LookupElement[] calculateLookupItems(ExpressionContext context) {
        return getLookupItems();
      }
    };
    template.addTextSegment(",");
    // Accepting every default yields counter(,disc), because the value defaults to empty and the
    // empty suffix adds nothing.
    template.addVariable("list-type", expression, expression, true);
    template.addTextSegment(")");
  }

  private static LookupElement[] getLookupItems() {
    final ArrayList<LookupElement> result = new ArrayList<LookupElement>();
    for (String listType : LIST_TYPES) {
      result.add(LookupElementBuilder.create(listType));
    }
    return result.toArray(new LookupElement[result.size()]);
  }

  /**
   * Overrides the base, which returns false.
   */
  public boolean isValidValue(@NotNull PsiElement owner) {
    return true;
  }

  public boolean equals(Object obj) {
    return obj instanceof CounterUserLookup;
  }

  public int hashCode() {
    return CounterUserLookup.class.hashCode();
  }
}
