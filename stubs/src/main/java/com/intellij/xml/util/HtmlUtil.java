// Stand-in for the host IDE platform's HTML helpers.
package com.intellij.xml.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Processor;

public class HtmlUtil {
    /** The element names of HTML 4.01, lower case. */
    private static final String[] HTML_TAG_NAMES = {
        "a", "abbr", "acronym", "address", "applet", "area", "b", "base", "basefont", "bdo", "big",
        "blockquote", "body", "br", "button", "caption", "center", "cite", "code", "col", "colgroup",
        "dd", "del", "dfn", "dir", "div", "dl", "dt", "em", "fieldset", "font", "form", "frame",
        "frameset", "h1", "h2", "h3", "h4", "h5", "h6", "head", "hr", "html", "i", "iframe", "img",
        "input", "ins", "isindex", "kbd", "label", "legend", "li", "link", "map", "menu", "meta",
        "noframes", "noscript", "object", "ol", "optgroup", "option", "p", "param", "pre", "q", "s",
        "samp", "script", "select", "small", "span", "strike", "strong", "style", "sub", "sup",
        "table", "tbody", "td", "textarea", "tfoot", "th", "thead", "title", "tr", "tt", "u", "ul", "var"
    };

    public static String[] getHtmlTagNames() {
        return HTML_TAG_NAMES;
    }

    /** The document whose tags are the markup: the document itself for HTML, XHTML and XML. */
    public static XmlDocument getRealXmlDocument(XmlDocument document) {
        // Every document comes back as it is, also in template languages, where the platform
        // returns the document of the file's HTML view.
        return document;
    }

    /** Hands every <link> tag of the file, in document order, to the processor until it says stop. */
    public static void processLinks(XmlFile file, Processor<XmlTag> processor) {
        XmlDocument document = file.getDocument();
        if (document == null) return;
        for (PsiElement child = document.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlTag && !processLinks((XmlTag) child, processor)) return;
        }
    }

    private static boolean processLinks(XmlTag tag, Processor<XmlTag> processor) {
        if ("link".equalsIgnoreCase(tag.getName()) && !processor.process(tag)) return false;
        for (XmlTag subTag : tag.getSubTags()) {
            if (!processLinks(subTag, processor)) return false;
        }
        return true;
    }
}
