// Stand-in for the host IDE platform's completion list; the first item is selected.
package com.intellij.codeInsight.lookup.impl;

import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;

import java.util.List;

public class LookupImpl implements Lookup {
    private final PsiElement myPsiElement;
    private final List<LookupElement> myItems;
    private final String myPrefix;
    private final int myLookupStart;

    public LookupImpl(PsiElement psiElement, List<LookupElement> items, String prefix, int lookupStart) {
        myPsiElement = psiElement;
        myItems = items;
        myPrefix = prefix;
        myLookupStart = lookupStart;
    }

    @Override
    public boolean isCompletion() {
        return true;
    }

    @Override
    public PsiElement getPsiElement() {
        return myPsiElement;
    }

    @Override
    public LookupElement getCurrentItem() {
        // Always the first item, or null for an empty list; this stub has no selection that moves,
        // unlike the platform's list, where the user can select another item.
        return myItems.isEmpty() ? null : myItems.get(0);
    }

    @Override
    public String itemPattern(LookupElement element) {
        return myPrefix;
    }

    /** The offset where the typed prefix starts. */
    public int getLookupStart() {
        return myLookupStart;
    }
}
