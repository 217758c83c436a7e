// Stand-in for the host IDE platform's token that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class LeafPsiElement extends LeafElement implements PsiElement {
    public LeafPsiElement(IElementType type, CharSequence text) {
        super(type, text);
    }

    @Override
    public ASTNode getNode() {
        return this;
    }

    @Override
    public PsiElement getPsi() {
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
}
