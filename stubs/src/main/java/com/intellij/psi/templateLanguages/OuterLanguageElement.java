// Stand-in for the host IDE platform's piece of a template-language file that belongs to the outer language.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.PsiElement;

public interface OuterLanguageElement extends PsiElement {
}
