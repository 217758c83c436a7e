package com.intellij.psi.css;

import com.intellij.psi.PsiNamedElement;

/**
 * A class selector: .name
 */
public interface CssClass extends CssSelectorSuffix, PsiNamedElement {
}
