// Stand-in for the host IDE platform's search of the references to an element: every reference of
// every element of the project's files (those of a known type) that resolves to it.
package com.intellij.psi.search.searches;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Query;
import host.HostProject;

public class ReferencesSearch {
    public static Query<PsiReference> search(PsiElement element, GlobalSearchScope scope, boolean ignoreAccessScope) {
        // Unlike the platform's search, which finds every matching reference, this stub yields at
        // most the first one found under the project's base folder, and ignores ignoreAccessScope.
        return new Query<>(() -> first(HostProject.INSTANCE.getBaseDir(), element, scope));
    }

    private static PsiReference first(VirtualFile dir, PsiElement target, GlobalSearchScope scope) {
        if (dir == null) return null;
        for (VirtualFile file : dir.getChildren()) {
            PsiReference found = file.isDirectory() ? first(file, target, scope) : null;
            PsiFile psiFile = file.isDirectory() || !scope.contains(file) ? null : PsiManager.getInstance(HostProject.INSTANCE).findFile(file);
            if (found == null && psiFile != null) found = first(psiFile, target);
            if (found != null) return found;
        }
        return null;
    }

    private static PsiReference first(PsiElement element, PsiElement target) {
        for (PsiReference reference : element.getReferences()) {
            if (reference.isReferenceTo(target)) return reference;
        }
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            PsiReference found = first(child, target);
            if (found != null) return found;
        }
        return null;
    }
}
