// Stand-in for the host IDE platform's JavaScript plug-in: an element of JavaScript code.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSElement extends PsiElement {
}
