// Stand-in for the host IDE platform's base of the inner nodes of the XML tree, each its own PSI.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTokenType;

public abstract class XmlElementImpl extends CompositePsiElement implements XmlElement {
    protected XmlElementImpl(IElementType type) {
        super(type);
    }

    /** The text of the first child token of the type, or null. */
    protected String childText(IElementType type) {
        ASTNode child = findChildByType(type);
        return child == null ? null : child.getText();
    }

    /** Replaces each child token of the type with a token of the same type holding the text. */
    protected void replaceTokens(IElementType type, String text) {
        for (ASTNode child : getChildren(null)) {
            if (child.getElementType() == type) replaceChild(child, new XmlTokenImpl(type, text));
        }
    }

    /** For the tag children among the subclasses: the tag that holds this one, or null. */
    public XmlTag getParentTag() {
        return getParent() instanceof XmlTag ? (XmlTag) getParent() : null;
    }

    public XmlTagChild getNextSiblingInTag() {
        return siblingInTag(this, true);
    }

    public XmlTagChild getPrevSiblingInTag() {
        return siblingInTag(this, false);
    }

    /** The nearest sibling that is a tag child, over whitespace only; null at anything else. */
    static XmlTagChild siblingInTag(PsiElement element, boolean next) {
        for (ASTNode node = step(element.getNode(), next); node != null; node = step(node, next)) {
            if (node.getPsi() instanceof XmlTagChild) return (XmlTagChild) node.getPsi();
            if (node.getElementType() != XmlTokenType.XML_WHITE_SPACE) return null;
        }
        return null;
    }

    private static ASTNode step(ASTNode node, boolean next) {
        return next ? node.getTreeNext() : node.getTreePrev();
    }
}
