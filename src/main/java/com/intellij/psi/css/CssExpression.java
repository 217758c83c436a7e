package com.intellij.psi.css;

import com.intellij.psi.PsiLanguageInjectionHost;

/**
 * An expression(...) term: script text whose value is the property's value.
 */
public interface CssExpression extends CssElement, PsiLanguageInjectionHost {
}
