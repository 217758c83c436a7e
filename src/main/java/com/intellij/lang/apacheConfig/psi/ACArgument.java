/*
 * A subtype of ACElement wrapping an AST node, adding no behaviour.
 */
package com.intellij.lang.apacheConfig.psi;

import com.intellij.lang.ASTNode;

public class ACArgument extends ACElement {
    public ACArgument(ASTNode node) {
        super(node);
    }
}
