// Stand-in for the host IDE platform's inner node; its PSI comes from the language's parser definition.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class CompositeElement extends TreeElement {
    private TreeElement myFirst;
    private TreeElement myLast;
    private PsiElement myPsi;

    public CompositeElement(IElementType type) {
        super(type);
    }

    @Override
    public TreeElement getFirstChildNode() {
        return myFirst;
    }

    @Override
    public TreeElement getLastChildNode() {
        return myLast;
    }

    public void rawAddChildren(TreeElement child) {
        child.myParent = this;
        child.myPrev = myLast;
        if (myLast == null) myFirst = child; else myLast.myNext = child;
        myLast = child;
    }

    @Override
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (TreeElement c = myFirst; c != null; c = c.myNext) text.append(c.getText());
        return text.toString();
    }

    @Override
    public int getTextLength() {
        int length = 0;
        for (TreeElement c = myFirst; c != null; c = c.myNext) length += c.getTextLength();
        return length;
    }

    public void setPsi(PsiElement psi) {
        myPsi = psi;
    }

    @Override
    public PsiElement getPsi() {
        if (myPsi == null) {
            myPsi = LanguageParserDefinitions.INSTANCE.forLanguage(getElementType().getLanguage()).createElement(this);
        }
        return myPsi;
    }
}
