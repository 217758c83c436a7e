// Stand-in for the host IDE platform's XML (and HTML) file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile, XmlElement {
    XmlDocument getDocument();
}
