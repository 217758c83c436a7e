// Stand-in for the host IDE platform's context of a template expression.
package com.intellij.codeInsight.template;

public interface ExpressionContext {
}
