// Stand-in for the host IDE platform's pattern of PSI elements: an element of a class that all
// added patterns accept.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public class PsiElementPattern<T extends PsiElement> implements ElementPattern<T> {
    private final Class<T> myClass;
    private final List<ElementPattern<?>> myConditions;

    PsiElementPattern(Class<T> aClass, List<ElementPattern<?>> conditions) {
        myClass = aClass;
        myConditions = conditions;
    }

    public PsiElementPattern<T> and(ElementPattern<?> pattern) {
        List<ElementPattern<?>> conditions = new ArrayList<>(myConditions);
        conditions.add(pattern);
        return new PsiElementPattern<>(myClass, conditions);
    }

    @Override
    public boolean accepts(Object o, ProcessingContext context) {
        if (!myClass.isInstance(o)) return false;
        for (ElementPattern<?> condition : myConditions) {
            if (!condition.accepts(o, context)) return false;
        }
        return true;
    }
}
