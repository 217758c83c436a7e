// Stand-in for the host IDE platform's token of the XML PSI, also the PSI of other languages' tokens.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

public interface XmlToken extends XmlElement {
    IElementType getTokenType();
}
