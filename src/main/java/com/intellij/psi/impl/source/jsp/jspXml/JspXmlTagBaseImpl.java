/*
 * Base for JSP constructs that sit in the XML tree as tags but carry no name, attributes or
 * sub-tags. Attribute and sub-tag queries return null or empty results, and setters and
 * createChildTag change nothing. Namespace lookups go to the nearest enclosing XmlTag found by
 * walking up the tree, and give empty results when there is none. The tag value is its first
 * XmlText child, and insertions without an anchor are kept ahead of a trailing JSP-language child
 * node.
 */
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlTagValueImpl;
import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;

import java.util.Collections;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspXmlTagBaseImpl extends XmlTagImpl implements JspXmlTagBase {
  public JspXmlTagBaseImpl(final IElementType elementType) {
    super(elementType);
  }

  /**
   * Walks up the ancestors to the first XmlTag. It returns null above the top tag.
   */
  public XmlTag findParentTag() {
    return PsiTreeUtil.getParentOfType(this, XmlTag.class);
  }

  public XmlTag getParentTag() {
    final PsiElement parent = findParentTag();
    return parent instanceof XmlTag ? (XmlTag)parent:null;
  }

  public XmlTagChild getNextSiblingInTag() {
    final PsiElement nextSibling = getNextSibling();
    return nextSibling instanceof XmlTagChild ? (XmlTagChild)nextSibling:null;
  }

  /**
   * Returns null when the previous sibling is not a tag child, such as whitespace or a non-XML
   * node.
   */
  public XmlTagChild getPrevSiblingInTag() {
    final PsiElement prevSibling = getPrevSibling();
    return prevSibling instanceof XmlTagChild ? (XmlTagChild)prevSibling:null;
  }

  @NotNull
  public String getNamespace() {
    return "http://java.sun.com/JSP/Page";
  }

  @NotNull
  public String getLocalName() {
    return "";
  }

  /**
   * Declares no namespaces itself, so prefix resolution always defers to the enclosing tag.
   */
  public boolean hasNamespaceDeclarations() {
    return false;
  }

  @NotNull
  public Map<String, String> getLocalNamespaceDeclarations() {
    return Collections.emptyMap();
  }

  public XmlElementDescriptor getDescriptor() {
    return null;
  }

  @NotNull
  public XmlAttribute[] getAttributes() {
    return XmlAttribute.EMPTY_ARRAY;
  }

  public XmlAttribute getAttribute(String name, String namespace) {
    return null;
  }

  @Nullable
  public XmlAttribute getAttribute(@NonNls final String qname) {
    return null;
  }

  public String getAttributeValue(String name) {
    return null;
  }

  public String getAttributeValue(String name, String namespace) {
    return null;
  }

  public XmlAttribute setAttribute(String name, String namespace, String value) throws IncorrectOperationException {
    return null;
  }

  public XmlAttribute setAttribute(String name, String value) throws IncorrectOperationException {
    return null;
  }

  public XmlTag createChildTag(String localName, String namespace, String text, boolean enforceNamespacesDeep) {
    return null;
  }

  @NotNull
  public XmlTag[] getSubTags() {
    return EMPTY;
  }

  @NotNull
  public XmlTag[] findSubTags(String qname) {
    return EMPTY;
  }

  @NotNull
  public XmlTag[] findSubTags(String localName, String namespace) {
    return EMPTY;
  }

  public XmlTag findFirstSubTag(String qname) {
    return null;
  }

  @NotNull
  public String getNamespacePrefix() {
    return "";
  }

  @NotNull
  public String getNamespaceByPrefix(String prefix) {
    // Resolves through the enclosing tag, usually ending at the root tag's cached map. With no
    // enclosing tag, the result is an empty string.
    if (findParentTag() != null) {
      return findParentTag().getNamespaceByPrefix(prefix);
    }
    return "";
  }
  public String getPrefixByNamespace(String namespace) {
    return findParentTag() != null ? findParentTag().getPrefixByNamespace(namespace):"";
  }

  public String[] knownNamespaces() {
    return findParentTag() != null ? findParentTag().knownNamespaces():ArrayUtil.EMPTY_STRING_ARRAY;
  }

  @NotNull
  public XmlTagValue getValue() {
    // Only the first XmlText child becomes the value. Further text children are ignored, and with
    // none the value is empty.
    final XmlText xmlText = PsiTreeUtil.getChildOfType(this, XmlText.class);

    if (xmlText == null) {
      return new XmlTagValueImpl(XmlTagChild.EMPTY_ARRAY, this);
    }
    return new XmlTagValueImpl(new XmlTagChild[]{xmlText}, this);
  }

  @Nullable
  public XmlNSDescriptor getNSDescriptor(String namespace, boolean strict) {
    // Descriptors come from the enclosing tag. With no enclosing tag, the result is null.
    final XmlTag parentTag = findParentTag();
              
    return (parentTag != null) ? parentTag.getNSDescriptor(namespace, strict) : null;
  }

  public boolean isEmpty() {
    return false;
  }

  public void collapseIfEmpty() {
    // do nothing
  }

  @Nullable
  public @NonNls String getSubTagText(final @NonNls String qname) {
    // findFirstSubTag returns null here, so this yields null unless a subclass overrides it.
    final XmlTag tag = findFirstSubTag(qname);
    if (tag == null) return null;
    return tag.getValue().getText();
  }

  public PsiElement setName(@NotNull final String name) throws IncorrectOperationException {
    return null;
  }

  public PsiMetaData getMetaData() {
    return null;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // XML visitors see this element as an ordinary XmlTag, while other visitors get the generic
    // element callback.
    if (visitor instanceof XmlElementVisitor) {
      ((XmlElementVisitor)visitor).visitXmlTag(this);
    }
    else {
      visitor.visitElement(this);
    }
  }

  @NotNull
  public String getName() {
    return "";
  }

  public TreeElement addInternal(final TreeElement first, final ASTNode last, final ASTNode anchor, final Boolean before) {
    // An append with no anchor, when the last child node belongs to the JSP language, is turned
    // into an insert before that node, so the node stays last. The tree must have a last child,
    // since its element type is read without a null check.
    if (anchor == null && getLastChildNode().getElementType().getLanguage() == NewJspLanguage.INSTANCE) {
      return super.addInternal(first, last, getLastChildNode(), Boolean.TRUE);
    }
    return super.addInternal(first, last, anchor, before);
  }

  public Icon getElementIcon(int flags) {
    return PlatformIcons.XML_TAG_ICON;
  }
}
