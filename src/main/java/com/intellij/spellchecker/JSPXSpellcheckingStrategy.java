/*
 * Returns an empty tokenizer for every JSPX element, so spellchecking finds no words to check in
 * JSPX files.
 */
package com.intellij.spellchecker;

import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

public class JSPXSpellcheckingStrategy extends SpellcheckingStrategy {

  @NotNull
  public Tokenizer getTokenizer(final PsiElement element) {
    return EMPTY_TOKENIZER;
  }
}
