// Stand-in for the host IDE platform's element that may hold text of another language.
package com.intellij.psi;

import java.util.List;

public interface PsiLanguageInjectionHost extends PsiElement {
    interface InjectedPsiVisitor {
        void visit(PsiFile injectedPsi, List<Shred> places);
    }

    /** One piece of a host's text that makes up part of an injected file. */
    interface Shred {
    }
}
