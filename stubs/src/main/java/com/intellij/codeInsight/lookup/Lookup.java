// Stand-in for the host IDE platform's open list of completion items.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;

public interface Lookup {
    /** Whether the list is one of code completion. */
    boolean isCompletion();

    /** The element the list completes. */
    PsiElement getPsiElement();

    /** The selected item, or null when the list is empty. */
    LookupElement getCurrentItem();

    /** The typed text the item is matched against. */
    String itemPattern(LookupElement element);
}
