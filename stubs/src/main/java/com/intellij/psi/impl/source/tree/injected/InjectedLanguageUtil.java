// Stand-in for the host IDE platform's access to text injected in other languages; the stand-in
// host injects nothing.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.List;

public class InjectedLanguageUtil {
    /** The file the element lies in, or for injected text the file of its host. */
    public static PsiFile getTopLevelFile(PsiElement element) {
        return element.getContainingFile();
    }

    /** The files injected into the host with their ranges, or null when there are none. */
    public static List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(PsiElement host) {
        // Always null; the platform's lists the host's injected files.
        return null;
    }

    /** Hands each file injected into the host to the visitor. */
    public static void enumerate(PsiElement host, PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
    }
}
