/*
 * An ACElement subtype over an AST node that adds no behaviour.
 */
package com.intellij.lang.apacheConfig.psi;

import com.intellij.lang.ASTNode;

public class ACWhitespace extends ACElement {
    public ACWhitespace(ASTNode node) {
        super(node);
    }
}
