// Stand-in for the host IDE platform's changer of an element's text.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

public interface ElementManipulator<T extends PsiElement> {
    /** Replaces the text in the range of the element; gives the element that holds the new text. */
    T handleContentChange(T element, TextRange range, String newContent) throws IncorrectOperationException;
}
