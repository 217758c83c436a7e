// Stand-in for the host IDE platform's base of poly-variant references; resolves anew on each call.
package com.intellij.psi.impl.source.resolve.reference.impl;

import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;

public abstract class PsiPolyVariantCachingReference implements PsiPolyVariantReference {
    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        return resolveInner(incompleteCode);
    }

    protected abstract ResolveResult[] resolveInner(boolean incompleteCode);
}
