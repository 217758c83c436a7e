// Stand-in for the host IDE platform's XML comment.
package com.intellij.psi.xml;

public interface XmlComment extends XmlTagChild {
}
