// Stand-in for the host IDE platform's exception for access to an element no longer in its tree.
package com.intellij.psi;

public class PsiInvalidElementAccessException extends RuntimeException {
    public PsiInvalidElementAccessException(PsiElement element, String message, Throwable cause) {
        super(message, cause);
    }
}
