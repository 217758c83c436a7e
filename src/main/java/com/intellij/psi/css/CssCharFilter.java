/*
 * Decides what a typed character does to an open completion lookup in CSS code. Identifier
 * characters and hyphens extend the prefix, and a colon closes a lookup that popped up
 * automatically. Every other case returns null, which gives no decision here.
 */
package com.intellij.psi.css;

import com.intellij.codeInsight.completion.CompletionProcess;
import com.intellij.codeInsight.completion.CompletionService;
import com.intellij.codeInsight.lookup.CharFilter;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public class CssCharFilter extends CharFilter {
  @Nullable
  public Result acceptChar(final char charTyped, final int prefixLength, final Lookup lookup) {
    // Only completion lookups are handled; any other lookup gets no decision from this filter.
    if (!lookup.isCompletion()) return null;
    
    final PsiElement psiElement = lookup.getPsiElement();
    // The language is compared by identity with the registered CSS instance, so an element of any
    // other language falls through to the final null.
    if (psiElement != null && psiElement.getLanguage() == Language.findInstance(CSSLanguage.class)) {
      // The hyphen is accepted explicitly because isJavaIdentifierPart rejects it, yet names such
      // as font-size contain it; typing f, o, n, t, - keeps narrowing the list.
      if (Character.isJavaIdentifierPart(charTyped) || charTyped == '-') {
        return Result.ADD_TO_PREFIX;
      }

      final LookupElement item = lookup.getCurrentItem();
      // A colon is handled only while an item is selected.
      if (charTyped == ':' && item != null) {
        final CompletionService service = CompletionService.getCompletionService();
        final CompletionProcess currentCompletion = service.getCurrentCompletion();
        // During autopopup completion a colon hides the lookup, so the colon is typed without
        // first inserting the selected item.
        if (currentCompletion != null && currentCompletion.isAutopopupCompletion()) {
          return Result.HIDE_LOOKUP;
        } else {
          final Object o = item.getObject();

          if (o instanceof String) {
            final int lookupStart = ((LookupImpl)lookup).getLookupStart();
            final String item2Complete = o.toString();

            if (lookupStart >= 0 && item2Complete != null) {
              final String itemPrefix = lookup.itemPattern(item);
              if (item2Complete.equals(itemPrefix)) {
              }
            }
          }
        }
      }
      return null;
    }
    return null;
  }
}
