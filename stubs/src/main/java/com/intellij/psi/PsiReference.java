// Stand-in for the host IDE platform's reference from one element to another.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

public interface PsiReference {
    PsiReference[] EMPTY_ARRAY = new PsiReference[0];

    PsiElement getElement();

    /** The range of the reference's text within its element. */
    TextRange getRangeInElement();

    PsiElement resolve();

    String getCanonicalText();

    PsiElement handleElementRename(String newElementName) throws IncorrectOperationException;

    PsiElement bindToElement(PsiElement element) throws IncorrectOperationException;

    boolean isReferenceTo(PsiElement element);

    /** The completion variants at the reference. */
    Object[] getVariants();

    /** Whether an unresolved reference is not an error. */
    boolean isSoft();
}
