// Stand-in for the host IDE platform's XML tag: its start tag (name, attributes), its content
// (text, comments, tags, or the stylesheet of a <style> element) and its end tag, as children.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

public class XmlTagImpl extends XmlElementImpl implements XmlTag {
    public XmlTagImpl() {
        this(XmlElementType.XML_TAG);
    }

    protected XmlTagImpl(IElementType type) {
        super(type);
    }

    /** Whether names of this tag's children and attributes compare with case. */
    protected boolean isCaseSensitive() {
        return true;
    }

    /** The namespace of unprefixed tags where no xmlns declares one. */
    protected String getDefaultNamespace() {
        return "";
    }

    private boolean sameName(String a, String b) {
        return isCaseSensitive() ? a.equals(b) : a.equalsIgnoreCase(b);
    }

    @Override
    public String getName() {
        String name = childText(XmlTokenType.XML_TAG_NAME);
        return name == null ? "" : name;
    }

    /** Renames the start tag and the end tag. */
    @Override
    public PsiElement setName(String name) {
        replaceTokens(XmlTokenType.XML_TAG_NAME, name);
        return this;
    }

    @Override
    public String getLocalName() {
        String name = getName();
        return name.substring(name.indexOf(':') + 1);
    }

    @Override
    public String getNamespacePrefix() {
        String name = getName();
        return name.indexOf(':') < 0 ? "" : name.substring(0, name.indexOf(':'));
    }

    @Override
    public String getNamespace() {
        return getNamespaceByPrefix(getNamespacePrefix());
    }

    /** The URI the nearest xmlns or xmlns:prefix declaration on this tag or above gives the prefix. */
    public String getNamespaceByPrefix(String prefix) {
        String attribute = prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
        for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
            String uri = tag.getAttributeValue(attribute);
            if (uri != null) return uri;
        }
        return prefix.isEmpty() ? getDefaultNamespace() : "";
    }

    /** The first prefix an xmlns:prefix declaration on this tag or above binds to the URI, or null. */
    @Override
    public String getPrefixByNamespace(String namespace) {
        for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
            for (XmlAttribute attribute : tag.getAttributes()) {
                if (attribute.getName().startsWith("xmlns:") && attribute.getValue().equals(namespace)) return attribute.getName().substring(6);
            }
        }
        return null;
    }

    /** The URIs the xmlns declarations on this tag and above give. */
    @Override
    public String[] knownNamespaces() {
        List<String> result = new ArrayList<>();
        for (XmlTag tag = this; tag != null; tag = tag.getParentTag()) {
            for (XmlAttribute attribute : tag.getAttributes()) {
                if (attribute.getName().startsWith("xmlns")) result.add(attribute.getValue());
            }
        }
        return result.toArray(new String[0]);
    }

    /** The stand-in host has no schemas. */
    @Override
    public XmlNSDescriptor getNSDescriptor(String namespace, boolean strict) {
        return null;
    }

    @Override
    public XmlTag createChildTag(String localName, String namespace, String bodyText, boolean enforceNamespacesDeep) {
        return XmlUtil.createChildTag(this, localName, namespace, bodyText, enforceNamespacesDeep);
    }

    @Override
    public XmlAttribute[] getAttributes() {
        List<XmlAttribute> result = new ArrayList<>();
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlAttribute) result.add((XmlAttribute) child);
        }
        return result.toArray(new XmlAttribute[0]);
    }

    @Override
    public XmlAttribute getAttribute(String qualifiedName) {
        for (XmlAttribute attribute : getAttributes()) {
            if (sameName(attribute.getName(), qualifiedName)) return attribute;
        }
        return null;
    }

    /**
     * The attribute of the local name in the namespace; an unprefixed attribute is in its tag's
     * namespace. A null namespace looks the name up as it is written.
     */
    @Override
    public XmlAttribute getAttribute(String name, String namespace) {
        if (namespace == null) return getAttribute(name);
        for (XmlAttribute attribute : getAttributes()) {
            String qualifiedName = attribute.getName();
            int colon = qualifiedName.indexOf(':');
            String uri = colon < 0 ? getNamespace() : getNamespaceByPrefix(qualifiedName.substring(0, colon));
            if (sameName(qualifiedName.substring(colon + 1), name) && namespace.equals(uri)) return attribute;
        }
        return null;
    }

    @Override
    public String getAttributeValue(String qualifiedName) {
        XmlAttribute attribute = getAttribute(qualifiedName);
        return attribute == null ? null : attribute.getValue();
    }

    @Override
    public String getAttributeValue(String name, String namespace) {
        XmlAttribute attribute = getAttribute(name, namespace);
        return attribute == null ? null : attribute.getValue();
    }

    @Override
    public XmlTag[] getSubTags() {
        List<XmlTag> result = new ArrayList<>();
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlTag) result.add((XmlTag) child);
        }
        return result.toArray(XmlTag.EMPTY);
    }

    @Override
    public XmlTag[] findSubTags(String qualifiedName) {
        List<XmlTag> result = new ArrayList<>();
        for (XmlTag tag : getSubTags()) {
            if (sameName(tag.getName(), qualifiedName)) result.add(tag);
        }
        return result.toArray(XmlTag.EMPTY);
    }

    @Override
    public XmlTag findFirstSubTag(String qualifiedName) {
        XmlTag[] tags = findSubTags(qualifiedName);
        return tags.length == 0 ? null : tags[0];
    }

    @Override
    public XmlTagValue getValue() {
        return new XmlTagValueImpl(this);
    }

    @Override
    public boolean isEmpty() {
        return findChildByType(XmlTokenType.XML_EMPTY_ELEMENT_END) != null;
    }

    @Override
    public String toString() {
        return "XmlTag:" + getName();
    }

    /** An insertion of children into a tag's body, as subclasses describe it. */
    protected static class InsertTransaction {
    }

    protected static class GenericInsertTransaction extends InsertTransaction {
        public GenericInsertTransaction(XmlTagImpl tag, TreeElement first, TreeElement anchor, boolean before) {
        }
    }
}
