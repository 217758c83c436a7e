/*
 * Supplies file references for the href attribute of HTML link tags that point at local
 * stylesheets. The base class's filter calls isSuitableAttribute to choose the attributes, and
 * doExtractReferences turns the unquoted value into URL references that target CSS files only.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

import java.util.List;

public class CssInHtmlLinkReferenceProvider extends CssInHtmlReferenceProvider {

    protected void doExtractReferences(String str, PsiElement element, List<PsiReference> refs, int offset) {
        CssReferenceProvider.genericAddUrlReferences(element, str, offset, true, refs, this, new FileType[]{CssFileType.INSTANCE});
    }

    protected boolean isSuitableAttribute(String attrName, XmlAttribute xmlAttribute) {
        if (attrName.equalsIgnoreCase("href") && xmlAttribute.getParent().getName().equalsIgnoreCase("link")) {
            XmlTag parent = xmlAttribute.getParent();
            String type = parent.getAttributeValue("type");
            if (type == null || "text/css".equalsIgnoreCase(type)) {
                String value = xmlAttribute.getValue();
                if (value != null) {
                    String s = value.toLowerCase();
                    return !(s.startsWith("http://") || s.startsWith("https://"));
                } else {
                    // A suitable href that has no value still qualifies.
                    return true;
                }
            }
        }
        return false;
    }
}
