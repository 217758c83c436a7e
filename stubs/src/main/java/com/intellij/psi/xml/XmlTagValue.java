// Stand-in for the host IDE platform's content of a tag between its start and end tags.
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;

public interface XmlTagValue {
    XmlTagChild[] getChildren();

    String getText();

    TextRange getTextRange();
}
