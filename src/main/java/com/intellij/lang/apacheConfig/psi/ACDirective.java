/*
 * Another ACElement subtype over an AST node, with no behaviour of its own.
 */
package com.intellij.lang.apacheConfig.psi;

import com.intellij.lang.ASTNode;

public class ACDirective extends ACElement {
    public ACDirective(ASTNode node) {
        super(node);
    }
}
