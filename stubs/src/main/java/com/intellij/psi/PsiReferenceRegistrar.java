// Stand-in for the host IDE platform's registrar of reference providers: keeps each provider with
// the pattern of the elements it serves.
package com.intellij.psi;

import com.intellij.openapi.util.Pair;
import com.intellij.patterns.ElementPattern;

import java.util.ArrayList;
import java.util.List;

public class PsiReferenceRegistrar {
    private final List<Pair<ElementPattern<?>, PsiReferenceProvider>> myProviders = new ArrayList<>();

    public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
        myProviders.add(Pair.create(pattern, provider));
    }

    /** The providers with their patterns, in the order of registration. */
    public List<Pair<ElementPattern<?>, PsiReferenceProvider>> getProviders() {
        return myProviders;
    }
}
