// Stand-in for the host IDE platform's factory of dummy holders.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.CharTable;

public class DummyHolderFactory {
    /**
     * Context and table are ignored here, unlike the platform.
     */
    public static DummyHolder createHolder(PsiManager manager, PsiElement context, CharTable table) {
        return new DummyHolder(manager);
    }
}
