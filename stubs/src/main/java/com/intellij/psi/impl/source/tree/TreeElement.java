// Stand-in for the host IDE platform's base of syntax tree nodes: a node in a doubly linked tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public abstract class TreeElement implements ASTNode {
    private final IElementType myType;
    CompositeElement myParent;
    TreeElement myNext;
    TreeElement myPrev;

    protected TreeElement(IElementType type) {
        myType = type;
    }

    @Override
    public IElementType getElementType() {
        return myType;
    }

    @Override
    public CompositeElement getTreeParent() {
        return myParent;
    }

    @Override
    public TreeElement getTreeNext() {
        return myNext;
    }

    @Override
    public TreeElement getTreePrev() {
        return myPrev;
    }

    @Override
    public int getStartOffset() {
        int offset = 0;
        for (TreeElement e = this; e.myParent != null; e = e.myParent) {
            for (TreeElement p = e.myPrev; p != null; p = p.myPrev) offset += p.getTextLength();
        }
        return offset;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + myType + ")";
    }
}
