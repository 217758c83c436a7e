// Stand-in for the host IDE platform's XML tag.
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;
import com.intellij.xml.XmlNSDescriptor;

public interface XmlTag extends XmlTagChild, PsiNamedElement {
    XmlTag[] EMPTY = new XmlTag[0];

    String getLocalName();

    /** The prefix of the tag's name, "" when it has none. */
    String getNamespacePrefix();

    /** The namespace URI of the tag, "" when it has none. */
    String getNamespace();

    XmlAttribute[] getAttributes();

    XmlAttribute getAttribute(String qualifiedName);

    XmlAttribute getAttribute(String name, String namespace);

    String getAttributeValue(String qualifiedName);

    String getAttributeValue(String name, String namespace);

    XmlTag[] getSubTags();

    XmlTag[] findSubTags(String qualifiedName);

    XmlTag findFirstSubTag(String qualifiedName);

    XmlTagValue getValue();

    /** The URI that the prefix is bound to here, "" when none. */
    String getNamespaceByPrefix(String prefix);

    /** The first prefix bound to the namespace URI here, or null. */
    String getPrefixByNamespace(String namespace);

    String[] knownNamespaces();

    XmlNSDescriptor getNSDescriptor(String namespace, boolean strict);

    /** A new tag of the name in the namespace with the body text, made to be added to this one. */
    XmlTag createChildTag(String localName, String namespace, String bodyText, boolean enforceNamespacesDeep);

    /** True for a tag closed in its start tag: {@code <br/>}. */
    boolean isEmpty();
}
