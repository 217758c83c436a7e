// Stand-in for the host IDE platform's attribute value of the XML PSI.
package com.intellij.psi.xml;

import com.intellij.psi.PsiLanguageInjectionHost;

public interface XmlAttributeValue extends XmlElement, PsiLanguageInjectionHost {
    /** The value without its quotes. */
    String getValue();
}
