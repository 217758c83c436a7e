/*
 * Completion entry for CSS angle values. On selection the base class builds a template with an
 * empty value variable. This class then appends a "suffixes" variable that defaults to "deg" and
 * offers deg, grad, rad and turn as choices. All instances are equal.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.psi.css.CssBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class AngleUserLookup extends MyUserLookupBase {
  /**
   * Public because UnitsVariantGetter and isAngleSuffix also read this list.
   */
  @NonNls public static final String[] ANGLE_SUFFIXES = {
    "deg", "grad", "rad", "turn"
  };
  @NonNls private static final String DEFAULT_SUFFIX = "deg";

  String getDefaultValue() {
    return "";
  }

  /**
   * An empty suffix means the base adds no text between the value and the unit variable.
   */
  String getSuffix() {
    return "";
  }

  String getDefaultSuffix() {
    return DEFAULT_SUFFIX;
  }

  /**
   * Exact, case-sensitive match, so "DEG" returns false.
   */
  public static boolean isAngleSuffix(@NotNull final String s) {
    return Arrays.asList(ANGLE_SUFFIXES).contains(s);
  }

  void addAdditionalVariablesAfter(Template template) {
    // One TextResult is built per template and shared by every evaluation.
    final TextResult textResult = new TextResult(getDefaultSuffix());
    final Expression expression = new Expression() {
      public Result calculateResult(ExpressionContext context) {
        return textResult;
      }

      public Result calculateQuickResult(ExpressionContext context) {
        return null;
      }

      public LookupElement[] calculateLookupItems(ExpressionContext context) {
        return getLookupItems();
      }
    };
    // The same expression serves as the variable's value and default, and its lookup items list
    // every angle suffix.
    template.addVariable("suffixes", expression, expression, true);
  }

  String[] getSuffices() {
    return ANGLE_SUFFIXES;
  }

  private LookupElement[] getLookupItems() {
    final List<LookupElement> result = new ArrayList<LookupElement>();
    final String[] suffices = getSuffices();
    for (String suffix : suffices) {
      result.add(LookupElementBuilder.create(suffix));
    }
    return result.toArray(new LookupElement[result.size()]);
  }

  public String getPresentation() {
    return CssBundle.message("angle.in.lookup");
  }

  /**
   * The class has no state, so any two instances are equal, matching the class-based hashCode.
   */
  public boolean equals(Object obj) {
    return obj instanceof AngleUserLookup;
  }

  public int hashCode() {
    return AngleUserLookup.class.hashCode();
  }
}
