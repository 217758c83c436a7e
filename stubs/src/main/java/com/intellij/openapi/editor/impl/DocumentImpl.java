// Stand-in for the host IDE platform's document: a text in memory.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;

/**
 * Edits change the live buffer that getCharsSequence returns, telling no listeners.
 */
public class DocumentImpl implements Document {
    private final StringBuilder myText;

    public DocumentImpl(CharSequence text) {
        myText = new StringBuilder(text);
    }

    @Override
    public void insertString(int offset, CharSequence text) {
        myText.insert(offset, text);
    }

    @Override
    public void replaceString(int startOffset, int endOffset, CharSequence text) {
        myText.replace(startOffset, endOffset, text.toString());
    }

    @Override
    public CharSequence getCharsSequence() {
        return myText;
    }
}
