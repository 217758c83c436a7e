// Stand-in for the host IDE platform's formatter helpers.
package com.intellij.psi.formatter;

import com.intellij.lang.ASTNode;

public final class FormatterUtil {
    private FormatterUtil() {
    }

    /** Whether the node's text holds nothing but whitespace (an empty node included). */
    public static boolean containsWhiteSpacesOnly(ASTNode node) {
        return node.getText().isBlank();
    }
}
