// Stand-in for the host IDE platform's content of one side of a comparison: a document.
package com.intellij.openapi.diff;

import com.intellij.openapi.editor.Document;

public class DiffContent {
    private final Document myDocument;

    public DiffContent(Document document) {
        myDocument = document;
    }

    public Document getDocument() {
        return myDocument;
    }
}
