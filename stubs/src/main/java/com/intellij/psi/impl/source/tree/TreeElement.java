// Stand-in for the host IDE platform's base of syntax tree nodes: a node in a doubly linked tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public abstract class TreeElement extends UserDataHolderBase implements ASTNode {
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
    public CharSequence getChars() {
        return getText();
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
    public TextRange getTextRange() {
        return TextRange.from(getStartOffset(), getTextLength());
    }

    @Override
    public ASTNode[] getChildren(TokenSet filter) {
        return ASTNode.EMPTY_ARRAY;
    }

    @Override
    public ASTNode findChildByType(IElementType type) {
        return null;
    }

    @Override
    public void addChild(ASTNode child) {
        throw new UnsupportedOperationException("a leaf has no children");
    }

    @Override
    public void addChild(ASTNode child, ASTNode anchorBefore) {
        throw new UnsupportedOperationException("a leaf has no children");
    }

    @Override
    public void removeChild(ASTNode child) {
        throw new UnsupportedOperationException("a leaf has no children");
    }

    @Override
    public void removeRange(ASTNode first, ASTNode firstWhichStayInTree) {
        throw new UnsupportedOperationException("a leaf has no children");
    }

    @Override
    public void replaceChild(ASTNode oldChild, ASTNode newChild) {
        throw new UnsupportedOperationException("a leaf has no children");
    }

    /** Hands this node and every node below it to the visitor. */
    public void acceptTree(TreeElementVisitor visitor) {
        visitor.visitNode(this);
        for (TreeElement child = (TreeElement) getFirstChildNode(); child != null; child = child.myNext) child.acceptTree(visitor);
    }

    /** A deep copy of this subtree, detached from any tree. */
    public TreeElement copyElement() {
        TreeElement copy = (TreeElement) clone();
        copy.myParent = null;
        copy.myNext = null;
        copy.myPrev = null;
        return copy;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + myType + ")";
    }
}
