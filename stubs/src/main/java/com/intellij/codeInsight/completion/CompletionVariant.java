// Stand-in for the host IDE platform's completion variant: where it applies (position filter and
// scope classes), what it offers, which offered objects it lets through, and its insert handler.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ContextGetter;
import com.intellij.psi.filters.ElementFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompletionVariant {
    private final ElementFilter myPosition;
    private final List<Class<?>> myScopeClasses = new ArrayList<>();
    private final List<ElementFilter> myCompletionFilters = new ArrayList<>();
    /** ContextGetter or String[] in the order added. */
    private final List<Object> myCompletions = new ArrayList<>();
    private InsertHandler<LookupElement> myInsertHandler;
    private boolean myCaseInsensitive;

    public CompletionVariant(ElementFilter position) {
        myPosition = position;
    }

    /** The variant applies in a scope of the class; the data's final scopes decide where the scope is. */
    public void includeScopeClass(Class<?> aClass, boolean isFinalScope) {
        // The isFinalScope flag is ignored here; the platform keeps it with the class and treats
        // such a scope as final.
        myScopeClasses.add(aClass);
    }

    /** Lets through the offered objects (the variant's own and the references') that the filter accepts. */
    public void addCompletionFilter(ElementFilter filter) {
        myCompletionFilters.add(filter);
    }

    public void addCompletionFilter(ElementFilter filter, TailType tailType) {
        // The tail type is dropped here; in the platform it decides the text added after the items
        // this filter lets through.
        addCompletionFilter(filter);
    }

    public void addCompletion(ContextGetter getter) {
        myCompletions.add(getter);
    }

    public void addCompletion(String[] keywords) {
        myCompletions.add(keywords);
    }

    public void setInsertHandler(InsertHandler<LookupElement> insertHandler) {
        myInsertHandler = insertHandler;
    }

    /** Whether items match the typed prefix ignoring case. */
    public void setCaseInsensitive(boolean caseInsensitive) {
        myCaseInsensitive = caseInsensitive;
    }

    boolean isApplicable(PsiElement position, PsiElement scope) {
        boolean inScope = false;
        for (Class<?> aClass : myScopeClasses) inScope |= aClass.isInstance(scope);
        return inScope && myPosition.isAcceptable(position, scope);
    }

    boolean isAcceptable(Object object, PsiElement position) {
        for (ElementFilter filter : myCompletionFilters) {
            if (filter.isAcceptable(object, position)) return true;
        }
        return false;
    }

    /** The objects the variant offers at the position. */
    List<Object> getCompletions(PsiElement position, CompletionContext context) {
        List<Object> result = new ArrayList<>();
        for (Object completion : myCompletions) {
            result.addAll(Arrays.asList(completion instanceof ContextGetter ? ((ContextGetter) completion).get(position, context) : (Object[]) completion));
        }
        return result;
    }

    /** Whether the variant offers objects of its own; one that does not stands for the references at the position. */
    boolean hasCompletions() {
        return !myCompletions.isEmpty();
    }

    InsertHandler<LookupElement> getInsertHandler() {
        return myInsertHandler;
    }

    boolean isCaseInsensitive() {
        return myCaseInsensitive;
    }
}
