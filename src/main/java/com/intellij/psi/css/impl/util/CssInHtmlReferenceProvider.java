/*
 * Base class for reference providers that work on attribute values in files that can embed CSS.
 * getReferencesByElement strips the surrounding quotes and passes the inner text, along with that
 * text's offset inside the element, to the subclass's doExtractReferences. The inner filter
 * decides which elements reach it: the file must support embedded CSS, the parent must be an
 * attribute accepted by the subclass's isSuitableAttribute, and the owning tag must have no
 * namespace prefix.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ProcessingContext;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CssInHtmlReferenceProvider extends PsiReferenceProvider {

    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        if (element instanceof XmlAttributeValue) {
            List<PsiReference> references = new LinkedList<PsiReference>();
            String originalText = element.getText();
            String text = originalText;
            // The offset is 1 when the value starts with a quote, so ranges built from the
            // stripped text line up with the element's own text. For example, "a.css" gives the
            // text a.css at offset 1.
            int offset = text.length() > 0 && (text.charAt(0) == '\'' || text.charAt(0) == '"') ? 1 : 0;
            text = StringUtil.stripQuotesAroundValue(originalText);
            doExtractReferences(text, element, references, offset);
            return references.toArray(new PsiReference[references.size()]);
        } else {
            // Any element that is not an attribute value gets no references.
            return PsiReference.EMPTY_ARRAY;
        }
    }

    protected abstract void doExtractReferences(String text, PsiElement element, List<PsiReference> references, int offset);

    public ElementFilter getFilter() {
        return new CssInHtmlElementFilter();
    }

    protected abstract boolean isSuitableAttribute(String attrName, XmlAttribute xmlAttribute);

    /**
     * This is a non-static inner class so it can call the enclosing provider's
     * isSuitableAttribute.
     */
    class CssInHtmlElementFilter implements ElementFilter {

        public boolean isAcceptable(Object element, PsiElement context) {
            // The cast is unchecked, so callers must pass a PsiElement.
            PsiElement psiElement = (PsiElement) element;
            if (CssSupportLoader.isInFileThatSupportsEmbeddedCss(psiElement)) {
                PsiElement parent = psiElement.getParent();
                if (parent instanceof XmlAttribute) {
                    XmlAttribute xmlAttribute = (XmlAttribute) parent;
                    String attrName = xmlAttribute.getName();
                    // An attribute on a tag with a namespace prefix is rejected even when the
                    // attribute itself is suitable.
                    if (isSuitableAttribute(attrName, xmlAttribute) && xmlAttribute.getParent().getNamespacePrefix().length() == 0) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Accepts every class; all narrowing is done in isAcceptable.
         */
        public boolean isClassAcceptable(Class hintClass) {
            return true;
        }
    }
}
