// Stand-in for the host IDE platform's lexer of XML and HTML markup. The body of a <style> element
// (and of a <script> element in HTML) is raw text up to its end tag; with embedded styles, that
// body and the values of style="" attributes come out as the tokens of the CSS highlighting lexer.
package com.intellij.lexer;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

import java.util.ArrayList;
import java.util.List;

public class MarkupLexer extends LexerBase {
    /** The state of a token at which lexing may start afresh; every other token has state 1. */
    private static final int CONTENT = 0;
    private static final int INNER = 1;
    private final boolean myHtml;
    private final boolean myEmbedStyles;
    private Lexer myStyleLexer;
    private CharSequence myBuffer = "";
    private int myEnd;
    private final List<IElementType> myTypes = new ArrayList<>();
    private final List<int[]> myRanges = new ArrayList<>();
    private int myIndex;

    /** html: HTML rules (names ignore case, raw script bodies); embedStyles: CSS tokens in styles. */
    public MarkupLexer(boolean html, boolean embedStyles) {
        myHtml = html;
        myEmbedStyles = embedStyles;
    }

    /** Whether a tag of this name holds a stylesheet. */
    public static boolean isStyleTag(String name, boolean html) {
        return html ? "style".equalsIgnoreCase(name) : "style".equals(name);
    }

    /** Whether an attribute of this name holds declarations. */
    public static boolean isStyleAttribute(String name, boolean html) {
        return html ? "style".equalsIgnoreCase(name) : "style".equals(name);
    }

    private boolean isRawTextTag(String name) {
        return isStyleTag(name, myHtml) || myHtml && "script".equalsIgnoreCase(name);
    }

    /** Lexes the whole range at once; every state but 0 (text between tags) starts as 0. */
    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBuffer = buffer;
        myEnd = endOffset;
        myTypes.clear();
        myRanges.clear();
        myIndex = 0;
        int pos = startOffset;
        while (pos < myEnd) {
            if (at(pos, "<!--")) pos = delimited(pos, "<!--", XmlTokenType.XML_COMMENT_START, XmlTokenType.XML_COMMENT_CHARACTERS, "-->", XmlTokenType.XML_COMMENT_END);
            else if (at(pos, "<![CDATA[")) pos = delimited(pos, "<![CDATA[", XmlTokenType.XML_CDATA_START, XmlTokenType.XML_DATA_CHARACTERS, "]]>", XmlTokenType.XML_CDATA_END);
            else if (at(pos, "<?")) pos = processingInstruction(pos);
            else if (at(pos, "<!")) pos = declaration(pos);
            else if (at(pos, "</") && isNameStart(pos + 2)) pos = endTag(pos);
            else if (at(pos, "<") && isNameStart(pos + 1)) pos = startTag(pos);
            else pos = text(pos);
        }
    }

    @Override
    public int getState() {
        return myIndex < myTypes.size() ? myRanges.get(myIndex)[2] : CONTENT;
    }

    @Override
    public IElementType getTokenType() {
        return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
    }

    @Override
    public int getTokenStart() {
        return myIndex < myTypes.size() ? myRanges.get(myIndex)[0] : myEnd;
    }

    @Override
    public int getTokenEnd() {
        return myIndex < myTypes.size() ? myRanges.get(myIndex)[1] : myEnd;
    }

    @Override
    public void advance() {
        if (myIndex < myTypes.size()) myIndex++;
    }

    @Override
    public CharSequence getBufferSequence() {
        return myBuffer;
    }

    @Override
    public int getBufferEnd() {
        return myEnd;
    }

    private void add(IElementType type, int start, int end, int state) {
        if (end <= start) return;
        myTypes.add(type);
        myRanges.add(new int[]{start, end, state});
    }

    private boolean at(int pos, String s) {
        if (pos + s.length() > myEnd) return false;
        for (int i = 0; i < s.length(); i++) {
            if (myBuffer.charAt(pos + i) != s.charAt(i)) return false;
        }
        return true;
    }

    /** The offset of s at or after pos (ignoring case in HTML), or -1. */
    private int find(int pos, String s, boolean ignoreCase) {
        for (int i = pos; i + s.length() <= myEnd; i++) {
            if (ignoreCase ? s.equalsIgnoreCase(myBuffer.subSequence(i, i + s.length()).toString()) : at(i, s)) return i;
        }
        return -1;
    }

    private boolean isWhite(int pos) {
        return pos < myEnd && Character.isWhitespace(myBuffer.charAt(pos));
    }

    private boolean isNameStart(int pos) {
        if (pos >= myEnd) return false;
        char c = myBuffer.charAt(pos);
        return Character.isLetter(c) || c == '_' || c == ':';
    }

    /** Whether the character may stand in a tag or attribute name (HTML is lax about names). */
    private boolean isNameChar(int pos) {
        if (pos >= myEnd) return false;
        char c = myBuffer.charAt(pos);
        return !Character.isWhitespace(c) && "<>/=\"'".indexOf(c) < 0;
    }

    private int skipWhite(int pos, IElementType type) {
        int end = pos;
        while (isWhite(end)) end++;
        add(type, pos, end, INNER);
        return end;
    }

    private int text(int pos) {
        int end = pos + 1;
        if (isWhite(pos)) {
            while (isWhite(end)) end++;
            add(XmlTokenType.XML_REAL_WHITE_SPACE, pos, end, CONTENT);
        } else {
            while (end < myEnd && !isWhite(end) && myBuffer.charAt(end) != '<') end++;
            add(XmlTokenType.XML_DATA_CHARACTERS, pos, end, CONTENT);
        }
        return end;
    }

    /** An opening delimiter, the text up to the closing one (or the end), and the closing delimiter. */
    private int delimited(int pos, String open, IElementType openType, IElementType bodyType, String close, IElementType closeType) {
        int bodyStart = pos + open.length();
        add(openType, pos, bodyStart, CONTENT);
        int closeStart = find(bodyStart, close, false);
        add(bodyType, bodyStart, closeStart < 0 ? myEnd : closeStart, INNER);
        if (closeStart < 0) return myEnd;
        add(closeType, closeStart, closeStart + close.length(), INNER);
        return closeStart + close.length();
    }

    private int processingInstruction(int pos) {
        int close = find(pos + 2, "?>", false);
        int end = close < 0 ? myEnd : close + 2;
        add(XmlTokenType.XML_PROCESSING_INSTRUCTION, pos, end, CONTENT);
        return end;
    }

    /** {@code <!DOCTYPE ...>} and the like, up to the '>' outside brackets. */
    private int declaration(int pos) {
        int depth = 0;
        int end = pos + 2;
        for (; end < myEnd; end++) {
            char c = myBuffer.charAt(end);
            if (c == '[') depth++;
            else if (c == ']') depth--;
            else if (c == '>' && depth <= 0) break;
        }
        end = Math.min(end + 1, myEnd);
        add(XmlTokenType.XML_MARKUP_DECLARATION, pos, end, CONTENT);
        return end;
    }

    private int name(int pos) {
        int end = pos + 1;
        while (isNameChar(end)) end++;
        return end;
    }

    private int endTag(int pos) {
        add(XmlTokenType.XML_END_TAG_START, pos, pos + 2, CONTENT);
        int end = name(pos + 2);
        add(XmlTokenType.XML_TAG_NAME, pos + 2, end, INNER);
        while (end < myEnd) {
            char c = myBuffer.charAt(end);
            if (Character.isWhitespace(c)) {
                end = skipWhite(end, XmlTokenType.XML_WHITE_SPACE);
            } else if (c == '>') {
                add(XmlTokenType.XML_TAG_END, end, end + 1, INNER);
                return end + 1;
            } else if (c == '<') {
                return end;
            } else {
                add(XmlTokenType.XML_BAD_CHARACTER, end, end + 1, INNER);
                end++;
            }
        }
        return end;
    }

    private int startTag(int pos) {
        add(XmlTokenType.XML_START_TAG_START, pos, pos + 1, CONTENT);
        int end = name(pos + 1);
        String tagName = myBuffer.subSequence(pos + 1, end).toString();
        add(XmlTokenType.XML_TAG_NAME, pos + 1, end, INNER);
        String attributeName = null;
        boolean afterEq = false;
        while (end < myEnd) {
            char c = myBuffer.charAt(end);
            if (Character.isWhitespace(c)) {
                end = skipWhite(end, XmlTokenType.XML_WHITE_SPACE);
            } else if (c == '>') {
                add(XmlTokenType.XML_TAG_END, end, end + 1, INNER);
                return isRawTextTag(tagName) ? rawBody(end + 1, tagName) : end + 1;
            } else if (at(end, "/>")) {
                add(XmlTokenType.XML_EMPTY_ELEMENT_END, end, end + 2, INNER);
                return end + 2;
            } else if (c == '<') {
                return end;
            } else if (c == '=') {
                add(XmlTokenType.XML_EQ, end, end + 1, INNER);
                afterEq = true;
                end++;
            } else if (afterEq) {
                end = attributeValue(end, attributeName);
                afterEq = false;
            } else if (isNameChar(end)) {
                int nameEnd = name(end);
                attributeName = myBuffer.subSequence(end, nameEnd).toString();
                add(XmlTokenType.XML_NAME, end, nameEnd, INNER);
                end = nameEnd;
            } else {
                add(XmlTokenType.XML_BAD_CHARACTER, end, end + 1, INNER);
                end++;
            }
        }
        return end;
    }

    private int attributeValue(int pos, String attributeName) {
        char c = myBuffer.charAt(pos);
        if (c == '"' || c == '\'') {
            add(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, pos, pos + 1, INNER);
            int close = find(pos + 1, String.valueOf(c), false);
            int valueEnd = close < 0 ? myEnd : close;
            valueTokens(pos + 1, valueEnd, attributeName);
            if (close < 0) return myEnd;
            add(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, close, close + 1, INNER);
            return close + 1;
        }
        int end = pos;
        while (end < myEnd && !isWhite(end) && myBuffer.charAt(end) != '>' && !at(end, "/>")) end++;
        valueTokens(pos, end, attributeName);
        return end;
    }

    private void valueTokens(int start, int end, String attributeName) {
        if (myEmbedStyles && isStyleAttribute(attributeName, myHtml)) {
            Lexer styleLexer = styleLexer();
            int state = styleLexer instanceof EmbedmentLexer
                    ? ((EmbedmentLexer) styleLexer).getEmbeddedInitialState(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) : 0;
            embed(start, end, state);
        } else {
            add(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, start, end, INNER);
        }
    }

    /** The body of a raw text element, up to its end tag; one token unless it is embedded CSS. */
    private int rawBody(int pos, String tagName) {
        int close = find(pos, "</" + tagName, myHtml);
        int end = close < 0 ? myEnd : close;
        if (myEmbedStyles && isStyleTag(tagName, myHtml)) {
            embed(pos, end, 0);
        } else {
            add(XmlTokenType.XML_DATA_CHARACTERS, pos, end, INNER);
        }
        return end;
    }

    private void embed(int start, int end, int state) {
        if (end <= start) return;
        Lexer lexer = styleLexer();
        for (lexer.start(myBuffer, start, end, state); lexer.getTokenType() != null; lexer.advance()) {
            add(lexer.getTokenType(), lexer.getTokenStart(), lexer.getTokenEnd(), INNER);
        }
    }

    /** The highlighting lexer of the CSS file type, else the lexer of the CSS parser definition. */
    private Lexer styleLexer() {
        if (myStyleLexer == null) {
            SyntaxHighlighter highlighter = SyntaxHighlighter.PROVIDER.create(FileTypeManager.getInstance().getFileTypeByExtension("css"), null, null);
            myStyleLexer = highlighter != null ? highlighter.getHighlightingLexer()
                    : LanguageParserDefinitions.INSTANCE.forLanguage(CssElementTypes.CSS_STYLESHEET.getLanguage()).createLexer(null);
        }
        return myStyleLexer;
    }
}
