// Stand-in for the host IDE platform's collector of the annotations made on a file.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class AnnotationHolder {
    private final List<Annotation> myAnnotations = new ArrayList<>();

    /** An annotation of information level (no error or warning) on the element. */
    public Annotation createInfoAnnotation(PsiElement element, String message) {
        Annotation annotation = new Annotation(element.getTextRange(), message);
        myAnnotations.add(annotation);
        return annotation;
    }

    public List<Annotation> getAnnotations() {
        return myAnnotations;
    }
}
