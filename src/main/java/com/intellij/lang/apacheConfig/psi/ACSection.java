/*
 * One more ACElement subtype over an AST node, adding no behaviour.
 */
package com.intellij.lang.apacheConfig.psi;

import com.intellij.lang.ASTNode;

public class ACSection extends ACElement {
    public ACSection(ASTNode node) {
        super(node);
    }
}
