// Stand-in for the host IDE platform's tag of an HTML file: names compare without case, and
// unprefixed tags are in the XHTML namespace unless an xmlns says otherwise.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.xml.XmlElementType;

public class HtmlTagImpl extends XmlTagImpl implements HtmlTag {
    private static final String XHTML_NAMESPACE = "http://www.w3.org/1999/xhtml";

    public HtmlTagImpl() {
        super(XmlElementType.HTML_TAG);
    }

    @Override
    protected boolean isCaseSensitive() {
        return false;
    }

    @Override
    protected String getDefaultNamespace() {
        return XHTML_NAMESPACE;
    }

    @Override
    public String toString() {
        return "HtmlTag:" + getName();
    }
}
