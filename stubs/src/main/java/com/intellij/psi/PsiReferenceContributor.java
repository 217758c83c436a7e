// Stand-in for the host IDE platform's contributor of reference providers, registered in
// plugin.xml as <psi.referenceContributor implementation=".."/>.
package com.intellij.psi;

public abstract class PsiReferenceContributor {
    public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}
