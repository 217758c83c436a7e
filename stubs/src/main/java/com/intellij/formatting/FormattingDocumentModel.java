// Stand-in for the host IDE platform's text that a formatting model changes.
package com.intellij.formatting;

public interface FormattingDocumentModel {
    CharSequence getText();
}
