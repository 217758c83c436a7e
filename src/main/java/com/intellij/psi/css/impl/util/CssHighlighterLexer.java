/*
 * Wraps a CSS lexer and refines its tokens for highlighting, using a small amount of context
 * gathered while scanning. advance watches braces, colons, semicolons, @media and periods and
 * keeps four flags: inside a rule block, after a colon, after @media, and just after a period.
 * getTokenType reads these flags to turn plain identifiers into tag names, property names or known
 * property values, and it merges the at-rule symbols into a single keyword type. The flags are
 * packed into the bits above the delegate's state, so restarting from a saved getState value
 * restores both layers. getTokenType caches its answer until the next advance or start.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.EmbedmentLexer;
import com.intellij.lexer.Lexer;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.lexing.CssLexer;
import com.intellij.psi.css.impl.util.table.CssElementDescriptorFactory;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

import java.util.HashSet;
import java.util.Set;

public class CssHighlighterLexer extends DelegateLexer implements EmbedmentLexer {

    /**
     * Lookup sets that are checked against the lowercased token text; they are loaded once in the
     * static block and shared by all instances.
     */
    private static Set<String> propertyValues;
    private static Set<String> htmlTags;
    /**
     * Scratch array reused by getCurrentTokenText; it grows to fit the longest token seen so far
     * and is never shrunk.
     */
    protected char[] myOneTokenBuffer;
    /**
     * Cached result of getTokenType for the current token; null means it has not been computed
     * yet, and both start and advance reset it.
     */
    protected IElementType lastElementType;
    protected boolean myInsideBlock;
    protected boolean myAfterColon;
    private boolean myAfterMedia;
    private boolean myAfterPeriod;
    /**
     * State layout: bits 0-3 hold the delegate's state, bit 4 is inside-block, bit 5 is
     * after-colon, bit 6 is after-media and bit 7 is after-period. The masks below apply to the
     * value after it has been shifted right by four.
     */
    private static final int MY_BASE_STATE_SHIFT = 4;
    private static final int MY_BASE_STATE_MASK = 15;
    private static final int MY_AFTER_COLON_MASK = 2;
    private static final int MY_AFTER_MEDIA_MASK = 4;
    private static final int MY_AFTER_PERIOD_MASK = 8;
    private static final int MY_AFTER_COLON_SHIFT = 1;
    private static final int MY_AFTER_MEDIA_SHIFT = 2;
    private static final int MY_AFTER_PERIOD_SHIFT = 3;
    private static final int MY_INSIDE_BLOCK_MASK = 1;

    public CssHighlighterLexer() {
        this(new CssLexer());
    }

    public CssHighlighterLexer(Lexer lexer) {
        super(lexer);
    }

    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        // Only the low four bits are passed to the delegate; initState restores this lexer's flags
        // from the higher bits.
        getDelegate().start(buffer, startOffset, endOffset, initialState & MY_BASE_STATE_MASK);
        lastElementType = null;
        initState(initialState);
    }

    protected void initState(int initialState) {
        // Example: initialState 0x30 gives flags 3, so inside-block and after-colon are set and
        // the delegate starts in state 0.
        int flags = initialState >> MY_BASE_STATE_SHIFT;
        myInsideBlock = (MY_INSIDE_BLOCK_MASK & flags) != 0;
        myAfterColon = (MY_AFTER_COLON_MASK & flags) != 0;
        myAfterMedia = (MY_AFTER_MEDIA_MASK & flags) != 0;
        myAfterPeriod = (MY_AFTER_PERIOD_MASK & flags) != 0;
    }

    // The delegate's state occupies the low four bits; this lexer's flags are stored above them.
    public int getState() {
        // Example: with delegate state 2, inside a block and after a colon, the result is 2 |
        // (1<<1 | 1) << 4 = 2 | 48 = 50.
        return getDelegate().getState() | ((myAfterColon ? 1 : 0) << MY_AFTER_COLON_SHIFT | (myAfterMedia ? 1 : 0) << MY_AFTER_MEDIA_SHIFT | (myAfterPeriod ? 1 : 0) << MY_AFTER_PERIOD_SHIFT | (myInsideBlock ? 1 : 0)) << MY_BASE_STATE_SHIFT;
    }

    public void advance() {
        // Reads the refined type, so at-rules are seen as CSS_KEYWORD; the delegate's raw type is
        // then checked to single out @media.
        IElementType tokenType = getTokenType();
        // The after-period flag lasts for exactly one token, so it is cleared before the code
        // checks whether the current token is itself a period.
        myAfterPeriod = false;
        if (tokenType == CssElementTypes.CSS_LBRACE) {
            // The brace that opens an @media group does not set inside-block, so identifiers
            // within it can still be read as selectors; the media flag is used up instead.
            if (myAfterMedia) {
                myAfterMedia = false;
            } else {
                myInsideBlock = true;
            }
            myAfterColon = false;
        } else if (tokenType == CssElementTypes.CSS_RBRACE) {
            // A closing brace clears both flags, whatever block it closes.
            myInsideBlock = false;
            myAfterColon = false;
        } else if (tokenType == CssElementTypes.CSS_COLON) {
            // Identifiers that follow, up to the next semicolon or brace, are treated as values.
            myAfterColon = true;
        } else if (tokenType == CssElementTypes.CSS_SEMICOLON) {
            myAfterColon = false;
        } else if (tokenType == CssElementTypes.CSS_KEYWORD && getDelegate().getTokenType() == CssElementTypes.CSS_MEDIA_SYM) {
            myAfterMedia = true;
        } else if (tokenType == CssElementTypes.CSS_PERIOD) {
            myAfterPeriod = true;
        }
        getDelegate().advance();
        // Drops the cached type so that the next getTokenType call classifies the new token.
        lastElementType = null;
    }

    /**
     * Tag names are recognized only where selectors can appear, which by default means outside
     * rule blocks; subclasses may widen or narrow this.
     */
    protected boolean isSelectorAllowed() {
        return !myInsideBlock;
    }

    public IElementType getTokenType() {
        if (lastElementType != null) {
            return lastElementType;
        }
        IElementType type = getDelegate().getTokenType();
        if (type == CssElementTypes.CSS_IDENT) {
            String tokenText = getCurrentTokenText();
            boolean insideBlock = myInsideBlock;
            boolean propertyName = !myAfterColon;
            boolean afterPeriod = myAfterPeriod;
            // The tag-name check comes first, except directly after a period, where the identifier
            // is a class name. Example: in div.p, if both names are in htmlTags, div becomes a tag
            // name and p stays an identifier.
            if (htmlTags.contains(tokenText) && isSelectorAllowed() && !afterPeriod) {
                type = CssElementTypes.CSS_TAG_NAME;
            } else if (propertyName && insideBlock) {
                type = CssElementTypes.CSS_PROPERTY_NAME;
            } else if (!propertyName && insideBlock && propertyValues.contains(tokenText)) {
                type = CssElementTypes.CSS_PROPERTY_VALUE;
            }
        } else if (type == CssElementTypes.CSS_IMPORT_SYM || type == CssElementTypes.CSS_PAGE_SYM || type == CssElementTypes.CSS_CHARSET_SYM || type == CssElementTypes.CSS_MEDIA_SYM || type == CssElementTypes.CSS_FONTFACE_SYM || type == CssElementTypes.CSS_NAMESPACE_SYM || type == CssElementTypes.CSS_ATKEYWORD) {
            type = CssElementTypes.CSS_KEYWORD;
        }
        lastElementType = type;
        return type;
    }

    protected String getCurrentTokenText() {
        int start = getTokenStart();
        int len = getTokenEnd() - start;
        // The text is lowercased into the buffer so that set lookups ignore case; for example, DIV
        // and div match the same entry.
        if (myOneTokenBuffer == null || myOneTokenBuffer.length < len) {
            myOneTokenBuffer = new char[len];
        }
        CharSequence buffer = getBufferSequence();
        for (int i = 0; i < len; i++) {
            myOneTokenBuffer[i] = Character.toLowerCase(buffer.charAt(start + i));
        }
        return new String(myOneTokenBuffer, 0, len);
    }

    public int getEmbeddedInitialState(IElementType tokenType) {
        // An attribute value starts with bit 4 set, which initState reads as inside-block, so its
        // text is lexed as declarations; every other embedding starts at 0.
        if (tokenType == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) {
            return 16;
        }
        return 0;
    }

    static {
        propertyValues = new HashSet<String>();
        htmlTags = new HashSet<String>();
        propertyValues = CssElementDescriptorFactory.getPropertyValues();
        htmlTags = CssUtil.getHtmlTags();
    }
}
