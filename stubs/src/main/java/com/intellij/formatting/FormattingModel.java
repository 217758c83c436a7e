// Stand-in for the host IDE platform's formatting model: the blocks of a text and the text they are applied to.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

public interface FormattingModel {
    Block getRootBlock();

    FormattingDocumentModel getDocumentModel();

    /** Puts the whitespace in place of the range; returns the range it takes now. */
    TextRange replaceWhiteSpace(TextRange textRange, String whiteSpace);
}
