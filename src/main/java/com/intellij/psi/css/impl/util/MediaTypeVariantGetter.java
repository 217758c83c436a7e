/*
 * Completion variant source whose get call returns a copy of one constant array of ten media type
 * names, so every call yields the same list in the same order.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.codeInsight.completion.CompletionContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ContextGetter;

import org.jetbrains.annotations.NonNls;

/**
 * Offers the media type names of CSS 2.1, ignoring the context arguments.
 */
public class MediaTypeVariantGetter implements ContextGetter {
  @NonNls private static final String[] MEDIA_TYPES = new String[]{
    "all", "braille", "embossed", "handheld", "print", "projection", "screen", "speech", "tty", "tv"
  };

  public Object[] get(PsiElement context, CompletionContext completionContext) {
    // Cloning keeps the shared constant unchanged even when a caller sorts or edits the returned
    // array.
    return MEDIA_TYPES.clone();
  }
}
