// Stand-in for the host IDE platform's type of a Java expression.
package com.intellij.psi;

public abstract class PsiType {
}
