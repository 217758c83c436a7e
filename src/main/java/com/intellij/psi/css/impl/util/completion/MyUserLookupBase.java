/*
 * Base for deferred completion values that expand into live templates when picked.
 * handleUserSelection creates an empty template and stores it as the lookup item's object with an
 * empty lookup string. It then builds the template in a fixed order: the before hook, a value
 * variable, the optional suffix text, then the after hook. Subclasses supply the default value and
 * suffix and may fill the hooks.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.codeInsight.lookup.DeferredUserLookupValue;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class MyUserLookupBase implements DeferredUserLookupValue {
  public boolean handleUserSelection(LookupItem item, Project project) {
    final TemplateManager instance = TemplateManager.getInstance(project);
    final Template template = instance.createTemplate("", "");
    // The item carries the template instead of text, so the lookup string is cleared.
    item.setObject(template);
    item.setLookupString("");
    addAdditionalVariablesBefore(template);
    final TextResult textResult = new TextResult(getDefaultValue());
    final Expression expression = new Expression() {
      public Result calculateResult(ExpressionContext context) {
        return textResult;
      }

      public Result calculateQuickResult(ExpressionContext context) {
        return null;
      }

      public LookupElement[] calculateLookupItems(ExpressionContext context) {
        return LookupElement.EMPTY_ARRAY;
      }
    };
    // The presentation string doubles as the variable name. For PercentageUserLookup the variable
    // defaults to "100" and is followed by "%".
    template.addVariable(getPresentation(), expression, expression, true);
    final String suffix = getSuffix();
    // A null or empty suffix adds no text segment.
    if (suffix != null && suffix.length() > 0) {
      template.addTextSegment(suffix);
    }
    addAdditionalVariablesAfter(template);
    return true;
  }

  void addAdditionalVariablesBefore(Template template) {
  }

  void addAdditionalVariablesAfter(Template template) {
  }

  abstract String getDefaultValue();

  abstract String getSuffix();

  /**
   * Default is false; CounterUserLookup overrides it to true.
   */
  public boolean isValidValue(@NotNull PsiElement owner) {
    return false;
  }
}
