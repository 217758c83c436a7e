// Stand-in for the host IDE platform's content of a tag: the children between its start tag's '>'
// and its end tag (empty, at the tag's end, for a tag without content), or the children it is given.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlTokenType;

import java.util.ArrayList;
import java.util.List;

public class XmlTagValueImpl implements XmlTagValue {
    private final XmlTag myTag;
    /** The children given, or null to find them between the tag's start and end tags. */
    private final XmlTagChild[] myChildren;

    public XmlTagValueImpl(XmlTag tag) {
        this(null, tag);
    }

    public XmlTagValueImpl(XmlTagChild[] children, XmlTag tag) {
        myChildren = children;
        myTag = tag;
    }

    /** The first child of the content, or null when there is none. */
    private ASTNode first() {
        ASTNode end = myTag.getNode().findChildByType(XmlTokenType.XML_TAG_END);
        return end == null ? null : end.getTreeNext();
    }

    private boolean isContentEnd(ASTNode node) {
        return node == null || node.getElementType() == XmlTokenType.XML_END_TAG_START;
    }

    @Override
    public XmlTagChild[] getChildren() {
        if (myChildren != null) return myChildren;
        List<XmlTagChild> result = new ArrayList<>();
        for (ASTNode node = first(); !isContentEnd(node); node = node.getTreeNext()) {
            if (node.getPsi() instanceof XmlTagChild) result.add((XmlTagChild) node.getPsi());
        }
        return result.toArray(new XmlTagChild[0]);
    }

    @Override
    public String getText() {
        return getTextRange().shiftRight(-myTag.getTextRange().getStartOffset()).substring(myTag.getText());
    }

    @Override
    public TextRange getTextRange() {
        if (myChildren != null) {
            return myChildren.length == 0 ? TextRange.from(myTag.getTextRange().getEndOffset(), 0)
                    : new TextRange(myChildren[0].getTextRange().getStartOffset(), myChildren[myChildren.length - 1].getTextRange().getEndOffset());
        }
        ASTNode first = first();
        if (first == null) return TextRange.from(myTag.getTextRange().getEndOffset(), 0);
        int start = first.getStartOffset();
        ASTNode end = first;
        while (!isContentEnd(end)) end = end.getTreeNext();
        return new TextRange(start, end == null ? myTag.getTextRange().getEndOffset() : end.getStartOffset());
    }
}
