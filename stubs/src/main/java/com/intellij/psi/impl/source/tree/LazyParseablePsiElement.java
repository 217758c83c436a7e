// Stand-in for the host IDE platform's lazily parsed node that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class LazyParseablePsiElement extends LazyParseableElement implements PsiElement {
    public LazyParseablePsiElement(IElementType type, CharSequence text) {
        super(type, text);
        setPsi(this);
    }

    @Override
    public ASTNode getNode() {
        return this;
    }

    @Override
    public String getText() {
        return super.getText();
    }

    @Override
    public int getTextLength() {
        return super.getTextLength();
    }

    @Override
    public TextRange getTextRange() {
        return super.getTextRange();
    }

    @Override
    public <T> T getUserData(Key<T> key) {
        return super.getUserData(key);
    }

    @Override
    public <T> void putUserData(Key<T> key, T value) {
        super.putUserData(key, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getElementType() + ")";
    }
}
