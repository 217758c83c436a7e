// Stand-in for the host IDE platform's encoding of XML text: registered, by language, as
// <xml.psiPolicy language=".." implementationClass=".."/>.
package com.intellij.psi.impl.source.xml.behavior;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTokenType;

public class DefaultXmlPsiPolicy {
    /** The text as one data token, '&' and '<' escaped. */
    public ASTNode encodeXmlTextContents(String displayText, PsiElement text) {
        return ASTFactory.leaf(XmlTokenType.XML_DATA_CHARACTERS, displayText.replace("&", "&amp;").replace("<", "&lt;"));
    }
}
