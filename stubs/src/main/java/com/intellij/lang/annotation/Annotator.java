// Stand-in for the host IDE platform's annotator: marks elements of its language as the file is shown.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

public interface Annotator {
    void annotate(PsiElement element, AnnotationHolder holder);
}
