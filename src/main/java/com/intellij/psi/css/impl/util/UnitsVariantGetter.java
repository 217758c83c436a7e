/*
 * Supplies CSS unit completion variants: the length, angle, frequency and time suffixes from the
 * lookup classes, then "%", each as a plain lookup element.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.codeInsight.completion.CompletionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.impl.util.completion.AngleUserLookup;
import com.intellij.psi.css.impl.util.completion.FrequencyUserLookup;
import com.intellij.psi.css.impl.util.completion.LengthUserLookup;
import com.intellij.psi.css.impl.util.completion.TimeUserLookup;
import com.intellij.psi.filters.ContextGetter;

import java.util.ArrayList;
import java.util.List;

public class UnitsVariantGetter implements ContextGetter {
  /**
   * Adds one element per string in the given order; duplicates across the arrays are kept.
   */
  private static void addItems(List<LookupElement> result, String... all) {
    for (String s : all) result.add(LookupElementBuilder.create(s));
  }

  /**
   * Both arguments are ignored, so every call returns the same list in order: length, angle,
   * frequency, time, then percent.
   */
  public Object[] get(PsiElement context, CompletionContext completionContext) {
    final ArrayList<LookupElement> result = new ArrayList<LookupElement>();
    addItems(result, LengthUserLookup.LENGTH_SUFFIXES);
    addItems(result, AngleUserLookup.ANGLE_SUFFIXES);
    addItems(result, FrequencyUserLookup.FREQUENCY_SUFFIXES);
    addItems(result, TimeUserLookup.TIME_SUFFIXES);
    addItems(result, "%");
    return result.toArray(new LookupElement[result.size()]);
  }
}
