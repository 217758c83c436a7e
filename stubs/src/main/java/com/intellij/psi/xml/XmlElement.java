// Stand-in for the host IDE platform's base of the XML PSI.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlElement extends PsiElement {
}
