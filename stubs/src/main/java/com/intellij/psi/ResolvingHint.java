// Stand-in for the host IDE platform's hint which kinds of element a reference can resolve to.
package com.intellij.psi;

public interface ResolvingHint {
    boolean canResolveTo(Class<? extends PsiElement> elementClass);
}
