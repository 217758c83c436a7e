// Stand-in for the host IDE platform's highlighting lexer of HTML: markup tokens, and CSS tokens
// inside <style> elements and style="" values.
package com.intellij.lexer;

public class HtmlHighlightingLexer extends MarkupLexer {
    public HtmlHighlightingLexer() {
        super(true, true);
    }
}
