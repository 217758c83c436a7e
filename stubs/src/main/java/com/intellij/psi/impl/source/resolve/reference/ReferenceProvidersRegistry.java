// Stand-in for the host IDE platform's registry of reference providers: the contributors registered
// in plugin.xml register their providers on first use.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.openapi.util.Pair;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;
import host.Registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReferenceProvidersRegistry {
    private static PsiReferenceRegistrar ourRegistrar;

    private static synchronized PsiReferenceRegistrar getRegistrar() {
        if (ourRegistrar == null) {
            PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
            for (Object contributor : Registry.extensions("com.intellij.psi.referenceContributor")) {
                ((PsiReferenceContributor) contributor).registerReferenceProviders(registrar);
            }
            ourRegistrar = registrar;
        }
        return ourRegistrar;
    }

    /** The references that the providers whose patterns accept the element give it, in the order of registration. */
    public static PsiReference[] getReferencesFromProviders(PsiElement element, Class<?> hintClass) {
        List<PsiReference> result = new ArrayList<>();
        for (Pair<ElementPattern<?>, PsiReferenceProvider> entry : getRegistrar().getProviders()) {
            ProcessingContext context = new ProcessingContext();
            if (entry.getFirst().accepts(element, context)) {
                Collections.addAll(result, entry.getSecond().getReferencesByElement(element, context));
            }
        }
        return result.toArray(PsiReference.EMPTY_ARRAY);
    }
}
