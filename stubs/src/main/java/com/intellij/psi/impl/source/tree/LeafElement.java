// Stand-in for the host IDE platform's token node: a leaf holding its text.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public abstract class LeafElement extends TreeElement {
    private final CharSequence myText;

    protected LeafElement(IElementType type, CharSequence text) {
        super(type);
        myText = text;
    }

    @Override
    public String getText() {
        return myText.toString();
    }

    @Override
    public CharSequence getChars() {
        return myText;
    }

    @Override
    public int getTextLength() {
        return myText.length();
    }

    @Override
    public ASTNode getFirstChildNode() {
        return null;
    }

    @Override
    public ASTNode getLastChildNode() {
        return null;
    }
}
