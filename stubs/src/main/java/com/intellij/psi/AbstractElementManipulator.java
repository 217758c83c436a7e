// Stand-in for the host IDE platform's base of element manipulators.
package com.intellij.psi;

public abstract class AbstractElementManipulator<T extends PsiElement> implements ElementManipulator<T> {
}
