// Stand-in for the host IDE platform's lazily parsed node: it keeps its text and builds its
// children through its element type on first access.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.IElementType;

public class LazyParseableElement extends CompositeElement {
    private CharSequence myText;

    public LazyParseableElement(IElementType type, CharSequence text) {
        super(type);
        myText = text;
    }

    public boolean isParsed() {
        return myText == null;
    }

    @Override
    protected void ensureParsed() {
        if (myText == null) return;
        ASTNode parsed = ((ILazyParseableElementType) getElementType()).parseContents(this);
        myText = null;
        if (parsed != null && parsed.getTreeParent() != null) {
            for (TreeElement c = (TreeElement) parsed.getTreeParent().getFirstChildNode(); c != null; ) {
                TreeElement next = c.getTreeNext();
                rawAddChildren(c);
                c = next;
            }
        } else if (parsed != null) {
            rawAddChildren((TreeElement) parsed);
        }
    }

    @Override
    public String getText() {
        return myText != null ? myText.toString() : super.getText();
    }

    @Override
    public CharSequence getChars() {
        return myText != null ? myText : super.getText();
    }

    @Override
    public int getTextLength() {
        return myText != null ? myText.length() : super.getTextLength();
    }
}
