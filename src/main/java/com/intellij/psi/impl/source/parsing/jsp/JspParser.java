package com.intellij.psi.impl.source.parsing.jsp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.impl.source.jsp.jspXml.JspCommentImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirectiveImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTagImpl;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.xml.XmlAttributeImpl;
import com.intellij.psi.impl.source.xml.XmlAttributeValueImpl;
import com.intellij.psi.impl.source.xml.XmlDocumentImpl;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import com.intellij.psi.impl.source.xml.XmlTextImpl;
import com.intellij.psi.impl.source.xml.XmlTokenImpl;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.tree.CustomParsingType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser of JSP pages: the file holds a document whose root tag holds the whole page: template
 * text, comments, directives, declarations, expressions, scriptlets, EL holders (parsed lazily as
 * EL) and the action tags of the known prefixes, nested by their end tags.
 */
public class JspParser implements PsiParser {
  /**
   * Builds the file, document and root tag first, then reads the tokens in one pass. Runs of
   * template text and whitespace are buffered and flushed under the innermost open tag before the
   * next other token, so the tree keeps source order.
   */
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    FileElement file = new FileElement(root);
    XmlDocumentImpl document = new XmlDocumentImpl();
    JspXmlRootTagImpl rootTag = new JspXmlRootTagImpl();
    file.rawAddChildren(document);
    document.rawAddChildren(rootTag);
    // The stack of open tags, innermost last. endTag only matches above index 0, so the root tag
    // there is never popped and the stack is never empty.
    List<CompositeElement> open = new ArrayList<CompositeElement>();
    open.add(rootTag);
    List<TreeElement> text = new ArrayList<TreeElement>();
    // the start tag being read
    CompositeElement startTag = null;
    while (!builder.eof()) {
      IElementType type = builder.getTokenType();
      CompositeElement parent = open.get(open.size() - 1);
      // Template data and real whitespace always count as text and end any start tag. Plain XML
      // whitespace counts as text only outside a start tag; inside one it goes to addToTag.
      if (type == JspTokenType.JSP_TEMPLATE_DATA || type == JspTokenType.XML_REAL_WHITE_SPACE || startTag == null && type == JspTokenType.XML_WHITE_SPACE) {
        // a start tag the lexer left unclosed ends here
        startTag = null;
        text.add(node(type, builder.getTokenText()));
        builder.advanceLexer();
        continue;
      }
      // Flushed first, so the buffered text lands ahead of this token.
      flushText(text, parent);
      if (type == JspTokenType.XML_START_TAG_START) {
        startTag = new XmlTagImpl();
        parent.rawAddChildren(startTag);
        // Pushed at once, so its own tokens up to ">" go into it and the content after ">" nests
        // inside it.
        open.add(startTag);
        startTag.rawAddChildren(node(type, builder.getTokenText()));
      }
      else if (type == JspTokenType.XML_END_TAG_START) {
        startTag = null;
        endTag(builder, open);
        // endTag has already moved past the end tag's tokens, so the shared advance below must be
        // skipped.
        continue;
      }
      else if (startTag != null) {
        addToTag(startTag, type, builder.getTokenText());
        // "/>" leaves the tag no content, so it is popped at once; ">" keeps it open until a
        // matching end tag.
        if (type == JspTokenType.XML_EMPTY_ELEMENT_END) open.remove(startTag);
        if (type == JspTokenType.XML_EMPTY_ELEMENT_END || type == JspTokenType.XML_TAG_END) startTag = null;
      }
      else {
        // Comments, JSP constructs and EL holders outside a start tag go straight under the
        // innermost open tag.
        parent.rawAddChildren(node(type, builder.getTokenText()));
      }
      builder.advanceLexer();
    }
    // Text left at the end of input goes to the innermost tag still open; unclosed tags stay in
    // the tree as they are.
    flushText(text, open.get(open.size() - 1));
    return file;
  }

  /** A run of whitespace alone stays as whitespace; a run with template data becomes an XmlText. */
  private static void flushText(List<TreeElement> text, CompositeElement parent) {
    // An empty run adds nothing: blank stays true and no XmlText is made.
    boolean blank = true;
    for (TreeElement token : text) blank &= token.getElementType() != JspTokenType.JSP_TEMPLATE_DATA;
    CompositeElement target = parent;
    if (!blank) {
      target = new XmlTextImpl();
      parent.rawAddChildren(target);
    }
    for (TreeElement token : text) target.rawAddChildren(token);
    text.clear();
  }

  /**
   * Reads "</", the name and ">", and adds them to the nearest open tag of that name, which closes
   * it and every tag opened inside it; with no such tag they make an error element.
   */
  private static void endTag(PsiBuilder builder, List<CompositeElement> open) {
    List<TreeElement> tokens = new ArrayList<TreeElement>();
    tokens.add(node(builder.getTokenType(), builder.getTokenText()));
    builder.advanceLexer();
    // Stays empty when no name follows "</".
    String name = "";
    while (builder.getTokenType() == JspTokenType.XML_NAME || builder.getTokenType() == JspTokenType.XML_TAG_NAME ||
           builder.getTokenType() == JspTokenType.XML_WHITE_SPACE) {
      // With several name tokens, the last one is the name searched for.
      if (builder.getTokenType() != JspTokenType.XML_WHITE_SPACE) name = builder.getTokenText();
      // Names are stored as XML_TAG_NAME, whichever of the two types the lexer gave.
      tokens.add(node(builder.getTokenType() == JspTokenType.XML_WHITE_SPACE ? JspTokenType.XML_WHITE_SPACE : JspTokenType.XML_TAG_NAME,
                      builder.getTokenText()));
      builder.advanceLexer();
    }
    // Without ">", the end tag is built from the tokens read so far.
    if (builder.getTokenType() == JspTokenType.XML_TAG_END) {
      tokens.add(node(builder.getTokenType(), builder.getTokenText()));
      builder.advanceLexer();
    }
    int index = open.size() - 1;
    while (index > 0 && !((XmlTagImpl)open.get(index)).getName().equals(name)) index--;
    CompositeElement target;
    if (index > 0) {
      target = open.get(index);
      // Pops the matched tag and every tag opened inside it; the inner ones end without end tags
      // of their own.
      open.subList(index, open.size()).clear();
    }
    else {
      // Nothing is popped; the stray end tag goes under the innermost open tag as an error.
      target = new PsiErrorElementImpl("no open tag " + name + " to close");
      open.get(open.size() - 1).rawAddChildren(target);
    }
    for (TreeElement token : tokens) target.rawAddChildren(token);
  }

  /**
   * Adds a token of a start tag or directive: the first name names the tag, a later one starts an
   * attribute that takes its '=' and value, with the whitespace before them; the tokens between a
   * value's quotes go into the value.
   */
  public static void addToTag(CompositeElement tag, IElementType type, CharSequence text) {
    // Trailing whitespace is set aside so the decision rests on the node before it. It moves into
    // an attribute only when an '=' or a value follows.
    TreeElement last = tag.getLastChildNode();
    TreeElement space = last != null && last.getElementType() == JspTokenType.XML_WHITE_SPACE ? last : null;
    if (space != null) last = space.getTreePrev();
    if (type == JspTokenType.XML_NAME || type == JspTokenType.XML_TAG_NAME) {
      // The first name names the tag and every later name starts a new attribute. For example, in
      // <a href="x">, "a" names the tag and "href" starts the attribute.
      if (tag.findChildByType(JspTokenType.XML_TAG_NAME) == null) {
        tag.rawAddChildren(node(JspTokenType.XML_TAG_NAME, text));
        return;
      }
      XmlAttributeImpl attribute = new XmlAttributeImpl();
      tag.rawAddChildren(attribute);
      attribute.rawAddChildren(node(JspTokenType.XML_NAME, text));
      return;
    }
    if (last instanceof XmlAttributeImpl) {
      XmlAttributeImpl attribute = (XmlAttributeImpl)last;
      TreeElement value = attribute.getLastChildNode();
      // A value whose last child is not the closing quote is still open and takes every token
      // until the quote comes. It always holds at least its opening quote, so its last child is
      // never null.
      if (value instanceof XmlAttributeValueImpl &&
          ((XmlAttributeValueImpl)value).getLastChildNode().getElementType() != JspTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
        ((XmlAttributeValueImpl)value).rawAddChildren(node(type, text));
        return;
      }
      // Only the first '=' joins the attribute; a second one falls through to the tag.
      if (type == JspTokenType.XML_EQ && attribute.findChildByType(JspTokenType.XML_EQ) == null) {
        moveSpace(space, attribute);
        attribute.rawAddChildren(node(type, text));
        return;
      }
      // A quote opens a value only right after the '='. The attribute always holds its name, so
      // value is never null here.
      if (type == JspTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER && value.getElementType() == JspTokenType.XML_EQ) {
        moveSpace(space, attribute);
        XmlAttributeValueImpl newValue = tag instanceof JspDirectiveImpl ? new JspDirectiveImpl.AttributeValue() : new XmlAttributeValueImpl();
        attribute.rawAddChildren(newValue);
        newValue.rawAddChildren(node(type, text));
        return;
      }
    }
    // Everything else, such as ">" or a stray token, goes under the tag itself.
    tag.rawAddChildren(node(type, text));
  }

  /**
   * The whitespace is the tag's last child; it is detached and re-added so it sits inside the
   * attribute ahead of the '=' or the value. With null, nothing happens.
   */
  private static void moveSpace(TreeElement space, XmlAttributeImpl attribute) {
    if (space == null) return;
    space.getTreeParent().removeChild(space);
    attribute.rawAddChildren(space);
  }

  /** The node of a token: an EL holder parsed lazily, a JSP construct parsed at once, else a leaf. */
  public static TreeElement node(IElementType type, CharSequence text) {
    // Lazy types are checked first. The node keeps the text, and it is parsed only when the node's
    // children are first needed.
    if (type instanceof ILazyParseableElementType) return (TreeElement)((ILazyParseableElementType)type).createNode(text);
    // Parsed at once into the construct's tag tree.
    if (type instanceof CustomParsingType) return (TreeElement)((CustomParsingType)type).parse(text, null);
    if (type == JspTokenType.JSP_COMMENT) return new JspCommentImpl(text);
    if (type == JspTokenType.XML_WHITE_SPACE || type == JspTokenType.XML_REAL_WHITE_SPACE) return new PsiWhiteSpaceImpl(type, text);
    return new XmlTokenImpl(type, text);
  }
}
