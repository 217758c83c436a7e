// Stand-in for the host IDE platform's splitter of an element's text into words to spellcheck.
package com.intellij.spellchecker.tokenizer;

public abstract class Tokenizer<T> {
}
