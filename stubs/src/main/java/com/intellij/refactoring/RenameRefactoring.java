// Stand-in for the host IDE platform's rename refactoring: gives each element its new name.
package com.intellij.refactoring;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import java.util.LinkedHashMap;
import java.util.Map;

public class RenameRefactoring {
    private final Map<PsiElement, String> myNewNames = new LinkedHashMap<>();

    public void addElement(PsiElement element, String newName) {
        myNewNames.put(element, newName);
    }

    /** The stand-in searches no comments or other files and shows no preview: these settings change nothing. */
    public void setSearchInComments(boolean value) {
    }

    public void setSearchInNonJavaFiles(boolean value) {
    }

    public void setPreviewUsages(boolean value) {
    }

    /** Calls setName on each named element, in the order they were added. */
    public void run() {
        for (Map.Entry<PsiElement, String> e : myNewNames.entrySet()) {
            // References are not updated, unlike the platform's rename.
            if (e.getKey() instanceof PsiNamedElement) ((PsiNamedElement) e.getKey()).setName(e.getValue());
        }
    }
}
