// Stand-in for the host IDE platform's XML helpers.
package com.intellij.xml.util;

import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.filters.position.FilterPattern;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class XmlUtil {
    /** The URIs of the JSTL core tag library, sorted. */
    public static final String[] JSTL_CORE_URIS = {"http://java.sun.com/jsp/jstl/core", "http://java.sun.com/jstl/core", "http://java.sun.com/jstl/core_rt"};

    /** A detached tag of the local name, prefixed as the parent binds the namespace, holding the body text. */
    public static XmlTag createChildTag(XmlTag parent, String localName, String namespace, String bodyText, boolean enforceNamespacesDeep) {
        String prefix = parent.getPrefixByNamespace(namespace);
        String name = prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName;
        String text = bodyText == null ? "<" + name + "/>" : "<" + name + ">" + bodyText + "</" + name + ">";
        XmlFile file = (XmlFile) PsiFileFactory.getInstance(parent.getProject()).createFileFromText("dummy.xml", StdFileTypes.XML, text);
        return file.getDocument().getRootTag();
    }

    /** Hands the element and, unless it is a leaf, all its descendants to the processor, until it says stop. */
    @SuppressWarnings("unchecked")
    public static boolean processXmlElements(PsiElement element, PsiElementProcessor processor, boolean deep) {
        if (!processor.execute(element)) return false;
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!processXmlElements(child, processor, deep)) return false;
        }
        return true;
    }

    public static void registerXmlAttributeValueReferenceProvider(PsiReferenceRegistrar registrar, String[] attributeNames,
                                                                  ElementFilter elementFilter, PsiReferenceProvider provider) {
        registerXmlAttributeValueReferenceProvider(registrar, attributeNames, elementFilter, true, provider);
    }

    /** Registers the provider for the values of attributes of these names that the filter (when given) accepts. */
    public static void registerXmlAttributeValueReferenceProvider(PsiReferenceRegistrar registrar, String[] attributeNames,
                                                                  ElementFilter elementFilter, boolean caseSensitive,
                                                                  PsiReferenceProvider provider) {
        registrar.registerReferenceProvider(PlatformPatterns.psiElement(XmlAttributeValue.class).and((o, context) -> {
            PsiElement parent = ((XmlAttributeValue) o).getParent();
            if (!(parent instanceof XmlAttribute)) return false;
            String name = ((XmlAttribute) parent).getName();
            for (String attributeName : attributeNames) {
                if (caseSensitive ? attributeName.equals(name) : attributeName.equalsIgnoreCase(name)) {
                    return elementFilter == null || new FilterPattern(elementFilter).accepts(o, context);
                }
            }
            return false;
        }), provider);
    }
}
