// Stand-in for the host IDE platform's source of completion objects at a position.
package com.intellij.psi.filters;

import com.intellij.codeInsight.completion.CompletionContext;
import com.intellij.psi.PsiElement;

public interface ContextGetter {
    /** The objects offered at the position: strings, lookup elements or lookup values. */
    Object[] get(PsiElement context, CompletionContext completionContext);
}
