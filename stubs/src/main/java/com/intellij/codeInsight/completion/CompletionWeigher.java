// Stand-in for the host IDE platform's ranking of completion items (registered as weigher key="completion").
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public abstract class CompletionWeigher {
    /** The item's weight; items of greater weight come first. */
    public abstract Comparable weigh(LookupElement element, CompletionLocation location);
}
