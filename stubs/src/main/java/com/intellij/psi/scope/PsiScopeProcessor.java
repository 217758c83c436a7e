// Stand-in for the host IDE platform's receiver of the declarations a resolve walks over.
package com.intellij.psi.scope;

public interface PsiScopeProcessor {
}
