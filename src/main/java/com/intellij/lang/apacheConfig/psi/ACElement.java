/*
 * Base PSI type of this package: wraps an AST node through ASTWrapperPsiElement and adds nothing.
 */
package com.intellij.lang.apacheConfig.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

public class ACElement extends ASTWrapperPsiElement {
    public ACElement(ASTNode node) {
        super(node);
    }
}
