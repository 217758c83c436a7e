// Stand-in for the host IDE platform's highlighting lexer of XHTML: markup tokens, and CSS tokens
// inside <style> elements and style="" values.
package com.intellij.lexer;

public class XHtmlHighlightingLexer extends MarkupLexer {
    public XHtmlHighlightingLexer() {
        super(false, true);
    }
}
