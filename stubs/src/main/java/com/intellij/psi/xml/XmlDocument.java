// Stand-in for the host IDE platform's document of an XML file: its prolog and root tag.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.xml.XmlNSDescriptor;

public interface XmlDocument extends XmlElement {
    XmlTag getRootTag();

    boolean processElements(PsiElementProcessor processor, PsiElement place);

    XmlNSDescriptor getDefaultNSDescriptor(String namespace, boolean strict);
}
