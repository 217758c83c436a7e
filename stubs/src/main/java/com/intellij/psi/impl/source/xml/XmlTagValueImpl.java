// Stand-in for the host IDE platform's content of a tag: the children between its start tag's '>'
// and its end tag (empty, at the tag's end, for a tag without content).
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

    public XmlTagValueImpl(XmlTag tag) {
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
        ASTNode first = first();
        if (first == null) return TextRange.from(myTag.getTextRange().getEndOffset(), 0);
        int start = first.getStartOffset();
        ASTNode end = first;
        while (!isContentEnd(end)) end = end.getTreeNext();
        return new TextRange(start, end == null ? myTag.getTextRange().getEndOffset() : end.getStartOffset());
    }
}
