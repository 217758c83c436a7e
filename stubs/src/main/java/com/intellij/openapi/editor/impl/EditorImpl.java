// Stand-in for the host IDE platform's text editor: a document and a caret, with no view.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

public class EditorImpl implements Editor, CaretModel {
    private final Document myDocument;
    private int myCaret;

    public EditorImpl(Document document, int caret) {
        myDocument = document;
        myCaret = caret;
    }

    @Override
    public Document getDocument() {
        return myDocument;
    }

    @Override
    public CaretModel getCaretModel() {
        return this;
    }

    /** Inserting text leaves the caret where it is. */
    @Override
    public int getOffset() {
        return myCaret;
    }

    @Override
    public void moveToOffset(int offset) {
        myCaret = offset;
    }
}
