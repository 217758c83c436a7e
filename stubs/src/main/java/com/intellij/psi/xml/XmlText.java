// Stand-in for the host IDE platform's text between XML tags.
package com.intellij.psi.xml;

public interface XmlText extends XmlTagChild {
    String getValue();

    void setValue(String value);
}
