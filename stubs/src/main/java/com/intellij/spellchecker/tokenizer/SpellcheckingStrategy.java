// Stand-in for the host IDE platform's spellchecking of a language: registered as
// <spellchecker.support language=".." implementationClass=".."/>.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

public abstract class SpellcheckingStrategy {
    /** Gives no words. */
    public static final Tokenizer EMPTY_TOKENIZER = new Tokenizer() {
    };

    public abstract Tokenizer getTokenizer(PsiElement element);
}
