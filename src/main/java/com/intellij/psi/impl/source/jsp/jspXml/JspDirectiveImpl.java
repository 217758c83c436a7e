/*
 * Reads a directive's name and attributes straight from its children, as JspConstructType lays
 * them out: the tag-name token, then attribute elements. Each lookup scans the children again, and
 * the namespace arguments are ignored. AttributeValue turns the values of the page errorPage and
 * include file attributes into file references.
 */
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTokenType;

import java.util.ArrayList;
import java.util.List;

/**
 * A directive, "<%@ name attribute="value" ... %>": a tag named by the directive, with its
 * attributes.
 */
public class JspDirectiveImpl extends JspXmlTagBaseImpl implements JspDirective {
  public JspDirectiveImpl() {
    super(BaseJspElementType.JSP_DIRECTIVE);
  }

  /**
   * Returns "" when there is no name token, as in "<%@ %>", so toString and AttributeValue never
   * see null.
   */
  public String getName() {
    String name = childText(XmlTokenType.XML_TAG_NAME);
    return name == null ? "" : name;
  }

  /**
   * Only direct children are read, in their text order.
   */
  public XmlAttribute[] getAttributes() {
    List<XmlAttribute> result = new ArrayList<XmlAttribute>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof XmlAttribute) result.add((XmlAttribute)child);
    }
    return result.toArray(XmlAttribute.EMPTY_ARRAY);
  }

  /** Directive attributes have no namespace, so the name alone finds one. */
  public XmlAttribute getAttribute(String name, String namespace) {
    return getAttribute(name);
  }

  /**
   * The match is exact and case-sensitive, and when a name repeats the first attribute wins; null
   * when none matches.
   */
  public XmlAttribute getAttribute(String qname) {
    for (XmlAttribute attribute : getAttributes()) {
      if (attribute.getName().equals(qname)) return attribute;
    }
    return null;
  }

  public String getAttributeValue(String name) {
    XmlAttribute attribute = getAttribute(name);
    // Null when the attribute is absent.
    return attribute == null ? null : attribute.getValue();
  }

  public String getAttributeValue(String name, String namespace) {
    return getAttributeValue(name);
  }

  public String toString() {
    return "JspDirective:" + getName();
  }

  /** A directive's attribute value: the page's errorPage and the include's file are paths to files. */
  public static class AttributeValue extends XmlAttributeValueImpl {
    public PsiReference[] getReferences() {
      XmlAttribute attribute = (XmlAttribute)getParent();
      // The key joins the directive name and the attribute name, for example "include file"; the
      // casts expect the value to sit in an attribute of a directive.
      String name = ((JspDirective)attribute.getParent()).getName() + " " + attribute.getName();
      // Values of other directive attributes keep the references of a plain attribute value.
      if (!name.equals("page errorPage") && !name.equals("include file")) return super.getReferences();
      return new FileReferenceSet(getValue(), this, 1, null, true, false, null).getAllReferences();
    }
  }
}
