/*
 * Gives popular-color lookup values weight 1 and every other item weight 0, so the completion
 * sorter can set those colors apart from the other CSS variants.
 */
package com.intellij.psi.css;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.CompletionWeigher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.css.impl.util.table.CssColorValue;

import org.jetbrains.annotations.NotNull;

public class CssCompletionWeigher extends CompletionWeigher {
  public Comparable weigh(@NotNull final LookupElement item, @NotNull final CompletionLocation location) {
    final Object o = item.getObject();

    // Only the runtime type of the item's object is checked; the completion location is ignored.
    if (o instanceof CssColorValue.MyPopularColorLookupValue) return 1;
    return 0;
  }
}
