/*
 * An id part of a simple selector, usable as a named element.
 */
package com.intellij.psi.css;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiNamedElement;

/**
 * An id selector: #name
 */
public interface CssIdSelector extends CssSelectorSuffix, PsiNamedElement {
  ItemPresentation getPresentation();
}
