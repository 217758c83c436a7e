// Stand-in for the host IDE platform's value of a template expression.
package com.intellij.codeInsight.template;

public interface Result {
}
