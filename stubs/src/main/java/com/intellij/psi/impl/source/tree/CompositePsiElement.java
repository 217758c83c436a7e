// Stand-in for the host IDE platform's inner node that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import javax.swing.Icon;

public class CompositePsiElement extends CompositeElement implements PsiElement {
    protected CompositePsiElement(IElementType type) {
        super(type);
        setPsi(this);
    }

    @Override
    public ASTNode getNode() {
        return this;
    }

    /** The element's own icon: none unless the element's class gives one. */
    public Icon getElementIcon(int flags) {
        return null;
    }
}
