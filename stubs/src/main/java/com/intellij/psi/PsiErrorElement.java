// Stand-in for the host IDE platform's syntax error element.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
    String getErrorDescription();
}
