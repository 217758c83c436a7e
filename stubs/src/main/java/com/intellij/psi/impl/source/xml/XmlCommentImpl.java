// Stand-in for the host IDE platform's XML comment.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlElementType;

public class XmlCommentImpl extends XmlElementImpl implements XmlComment {
    public XmlCommentImpl() {
        super(XmlElementType.XML_COMMENT);
    }
}
