/*
 * Completion entry for a rect() shape. It inserts "rect(", the value variable, then right, bottom
 * and left variables separated by commas, then ")". Every variable defaults to "100", so accepting
 * all defaults yields rect(100,100,100,100).
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.psi.css.CssBundle;

public class ShapeUserLookup extends MyUserLookupBase {
  String getDefaultValue() {
    return "100";
  }

  String getSuffix() {
    return "";
  }

  public String getPresentation() {
    return CssBundle.message("shape.in.lookup");
  }

  void addAdditionalVariablesBefore(Template template) {
    template.addTextSegment("rect(");
  }

  void addAdditionalVariablesAfter(Template template) {
    // One expression is shared by all three variables; it offers no lookup items.
    final Expression expression = new Expression() {
      public Result calculateResult(ExpressionContext context) {
        return new TextResult("100");
      }

      public Result calculateQuickResult(ExpressionContext context) {
        return null;
      }

      public LookupElement[] calculateLookupItems(ExpressionContext context) {
        return LookupElement.EMPTY_ARRAY;
      }
    };
    template.addTextSegment(",");
    template.addVariable("right", expression, expression, true);
    template.addTextSegment(",");
    template.addVariable("bottom", expression, expression, true);
    template.addTextSegment(",");
    template.addVariable("left", expression, expression, true);
    template.addTextSegment(")");
  }

  public boolean equals(Object obj) {
    return obj instanceof ShapeUserLookup;
  }

  public int hashCode() {
    return ShapeUserLookup.class.hashCode();
  }
}
