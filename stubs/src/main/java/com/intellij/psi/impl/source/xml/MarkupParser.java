// Stand-in for the host IDE platform's parser of XML and HTML: builds the tree of document, tags,
// attributes, text and comments straight from the builder's tokens. A <style> element's body
// becomes a lazy CSS stylesheet, a style="" value a lazy CSS declaration block; in HTML a <script>
// body and an on*="" value are lazy JavaScript. In HTML, the void
// elements (br, img, link, ...) have no content; an end tag closes the nearest open tag of its
// name, and every tag opened inside it; an end tag that closes nothing is an error element.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.javascript.JavascriptParserDefinition;
import com.intellij.lexer.MarkupLexer;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MarkupParser implements PsiParser {
    private static final Set<String> HTML_VOID_ELEMENTS = Set.of("area", "base", "basefont", "br", "col", "frame", "hr",
            "img", "input", "isindex", "link", "meta", "param");
    private final boolean myHtml;

    public MarkupParser(boolean html) {
        myHtml = html;
    }

    /**
     * The tree is assembled here from nodes made directly, with the builder used only as a token
     * source; the platform's parsers instead mark ranges on the PsiBuilder and return
     * builder.getTreeBuilt().
     */
    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        FileElement file = new FileElement(root);
        XmlDocumentImpl document = new XmlDocumentImpl();
        file.rawAddChildren(document);
        new Run(builder, document).content();
        return file;
    }

    private boolean sameName(String a, String b) {
        return myHtml ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    private static TreeElement leaf(IElementType type, String text) {
        return type == XmlTokenType.XML_WHITE_SPACE ? new LeafPsiElement(type, text) : new XmlTokenImpl(type, text);
    }

    /** One pass over the builder's tokens. */
    private final class Run {
        private final PsiBuilder myBuilder;
        private final CompositeElement myDocument;
        /** The open tags, innermost last. */
        private final List<XmlTagImpl> myOpen = new ArrayList<>();
        /** The tokens of the text run being read. */
        private final List<TreeElement> myText = new ArrayList<>();

        private Run(PsiBuilder builder, CompositeElement document) {
            myBuilder = builder;
            myDocument = document;
        }

        private CompositeElement parent() {
            return myOpen.isEmpty() ? myDocument : myOpen.get(myOpen.size() - 1);
        }

        private IElementType type() {
            return myBuilder.getTokenType();
        }

        /** Adds the current token to the node and moves on. */
        private void take(CompositeElement node) {
            node.rawAddChildren(leaf(type(), myBuilder.getTokenText()));
            myBuilder.advanceLexer();
        }

        private void content() {
            while (type() != null) {
                IElementType type = type();
                if (type == XmlTokenType.XML_START_TAG_START) {
                    flushText();
                    startTag();
                } else if (type == XmlTokenType.XML_END_TAG_START) {
                    flushText();
                    endTag();
                } else if (type == XmlTokenType.XML_COMMENT_START) {
                    flushText();
                    comment();
                } else if (type == XmlTokenType.XML_PROCESSING_INSTRUCTION || type == XmlTokenType.XML_MARKUP_DECLARATION) {
                    flushText();
                    take(parent());
                } else {
                    myText.add(leaf(type, myBuilder.getTokenText()));
                    myBuilder.advanceLexer();
                }
            }
            flushText();
        }

        /** A run of whitespace alone is one whitespace leaf; any other run is an XmlText. */
        private void flushText() {
            if (myText.isEmpty()) return;
            boolean blank = true;
            StringBuilder text = new StringBuilder();
            for (TreeElement token : myText) {
                blank &= token.getElementType() == XmlTokenType.XML_REAL_WHITE_SPACE;
                text.append(token.getText());
            }
            if (blank) {
                parent().rawAddChildren(leaf(XmlTokenType.XML_WHITE_SPACE, text.toString()));
            } else {
                XmlTextImpl xmlText = new XmlTextImpl();
                for (TreeElement token : myText) xmlText.rawAddChildren(token);
                parent().rawAddChildren(xmlText);
            }
            myText.clear();
        }

        private void comment() {
            XmlCommentImpl comment = new XmlCommentImpl();
            parent().rawAddChildren(comment);
            take(comment);
            while (type() == XmlTokenType.XML_COMMENT_CHARACTERS) take(comment);
            if (type() == XmlTokenType.XML_COMMENT_END) take(comment);
        }

        private void startTag() {
            XmlTagImpl tag = myHtml ? new HtmlTagImpl() : new XmlTagImpl();
            parent().rawAddChildren(tag);
            take(tag);
            String name = "";
            if (type() == XmlTokenType.XML_TAG_NAME) {
                name = myBuilder.getTokenText();
                take(tag);
            }
            while (true) {
                IElementType type = type();
                if (type == XmlTokenType.XML_NAME) {
                    attribute(tag);
                } else if (type == XmlTokenType.XML_EMPTY_ELEMENT_END) {
                    take(tag);
                    return;
                } else if (type == XmlTokenType.XML_TAG_END) {
                    take(tag);
                    break;
                } else if (type == XmlTokenType.XML_WHITE_SPACE || type == XmlTokenType.XML_BAD_CHARACTER || type == XmlTokenType.XML_EQ
                        || type == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER || type == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN
                        || type == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
                    take(tag);
                } else {
                    return; // the start tag is not closed: the tag ends here
                }
            }
            if (myHtml && HTML_VOID_ELEMENTS.contains(name.toLowerCase())) return;
            myOpen.add(tag);
            if (type() == XmlTokenType.XML_DATA_CHARACTERS && MarkupLexer.isStyleTag(name, myHtml)) {
                tag.rawAddChildren((TreeElement) CssElementTypes.CSS_STYLESHEET.createNode(myBuilder.getTokenText()));
                myBuilder.advanceLexer();
            } else if (type() == XmlTokenType.XML_DATA_CHARACTERS && myHtml && "script".equalsIgnoreCase(name)) {
                tag.rawAddChildren((TreeElement) JavascriptParserDefinition.EMBEDDED_CONTENT.createNode(myBuilder.getTokenText()));
                myBuilder.advanceLexer();
            }
        }

        private void attribute(XmlTagImpl tag) {
            XmlAttributeImpl attribute = new XmlAttributeImpl();
            tag.rawAddChildren(attribute);
            String name = myBuilder.getTokenText();
            take(attribute);
            int eq = 0;
            while (myBuilder.rawLookup(eq) == XmlTokenType.XML_WHITE_SPACE) eq++;
            if (myBuilder.rawLookup(eq) != XmlTokenType.XML_EQ) return;
            while (type() != XmlTokenType.XML_EQ) take(attribute);
            take(attribute);
            while (type() == XmlTokenType.XML_WHITE_SPACE) take(attribute);
            if (type() != XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER && type() != XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) return;
            XmlAttributeValueImpl value = new XmlAttributeValueImpl();
            attribute.rawAddChildren(value);
            if (type() == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER) take(value);
            if (type() == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) {
                if (MarkupLexer.isStyleAttribute(name, myHtml)) {
                    value.rawAddChildren((TreeElement) CssElementTypes.CSS_DECLARATION_BLOCK.createNode(myBuilder.getTokenText()));
                    myBuilder.advanceLexer();
                } else if (myHtml && name.regionMatches(true, 0, "on", 0, 2)) {
                    value.rawAddChildren((TreeElement) JavascriptParserDefinition.EMBEDDED_CONTENT.createNode(myBuilder.getTokenText()));
                    myBuilder.advanceLexer();
                } else {
                    take(value);
                }
            }
            if (type() == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) take(value);
        }

        private void endTag() {
            TreeElement endTagStart = leaf(type(), myBuilder.getTokenText());
            myBuilder.advanceLexer();
            String name = type() == XmlTokenType.XML_TAG_NAME ? myBuilder.getTokenText() : "";
            int open = myOpen.size() - 1;
            while (open >= 0 && !sameName(myOpen.get(open).getName(), name)) open--;
            CompositeElement target;
            if (open >= 0) {
                target = myOpen.get(open);
                myOpen.subList(open, myOpen.size()).clear();
            } else {
                target = new PsiErrorElementImpl("no open tag " + name + " to close");
                parent().rawAddChildren(target);
            }
            target.rawAddChildren(endTagStart);
            while (type() == XmlTokenType.XML_TAG_NAME || type() == XmlTokenType.XML_WHITE_SPACE || type() == XmlTokenType.XML_BAD_CHARACTER) take(target);
            if (type() == XmlTokenType.XML_TAG_END) take(target);
        }
    }
}
