/*
 * Maps the token types produced by CssHighlighterLexer to editor text attribute keys for CSS
 * syntax coloring. A static initializer fills a primary and a secondary map once, when the class
 * loads. getTokenHighlights looks a token up in both maps and packs the two results into the array
 * the editor reads. Each CSS key is created with the default attributes of an existing HTML or
 * generic syntax key as its initial look. Once the CSS entries are in place, both maps are passed
 * to the HTML and XML file highlighters' registration methods.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.ide.highlighter.HtmlFileHighlighter;
import com.intellij.ide.highlighter.XmlFileHighlighter;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.SyntaxHighlighterColors;
import com.intellij.openapi.editor.XmlHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CssHighlighter extends SyntaxHighlighterBase {

    /**
     * Token-to-key lookups read by getTokenHighlights; the static block fills them before either
     * map is handed to the HTML and XML highlighters.
     */
    private static final Map<IElementType, TextAttributesKey> primaryKeys;
    /**
     * Second layer of keys for mostly the same tokens; the CDO and CDC markers have an entry only
     * in primaryKeys.
     */
    private static final Map<IElementType, TextAttributesKey> secondaryKeys;

    /**
     * The first argument is the key's external name, and the second copies the current defaults of
     * an existing key. CSS_IDENT, CSS_TAG_NAME and CSS_FUNCTION all start from the HTML tag name
     * look, and CSS_IMPORTANT starts from the same keyword defaults as CSS_KEYWORD.
     */
    static final TextAttributesKey CSS_IDENT = TextAttributesKey.createTextAttributesKey("CSS.IDENT", XmlHighlighterColors.HTML_TAG_NAME.getDefaultAttributes());
    static final TextAttributesKey CSS_COMMENT = TextAttributesKey.createTextAttributesKey("CSS.COMMENT", XmlHighlighterColors.HTML_COMMENT.getDefaultAttributes());
    static final TextAttributesKey CSS_PROPERTY_NAME = TextAttributesKey.createTextAttributesKey("CSS.PROPERTY_NAME", XmlHighlighterColors.HTML_ATTRIBUTE_NAME.getDefaultAttributes());
    static final TextAttributesKey CSS_PROPERTY_VALUE = TextAttributesKey.createTextAttributesKey("CSS.PROPERTY_VALUE", XmlHighlighterColors.HTML_ATTRIBUTE_VALUE.getDefaultAttributes());
    static final TextAttributesKey CSS_TAG_NAME = TextAttributesKey.createTextAttributesKey("CSS.TAG_NAME", XmlHighlighterColors.HTML_TAG_NAME.getDefaultAttributes());
    static final TextAttributesKey CSS_STRING = TextAttributesKey.createTextAttributesKey("CSS.STRING", SyntaxHighlighterColors.STRING.getDefaultAttributes());
    static final TextAttributesKey CSS_NUMBER = TextAttributesKey.createTextAttributesKey("CSS.NUMBER", SyntaxHighlighterColors.NUMBER.getDefaultAttributes());
    static final TextAttributesKey CSS_KEYWORD = TextAttributesKey.createTextAttributesKey("CSS.KEYWORD", SyntaxHighlighterColors.KEYWORD.getDefaultAttributes());
    static final TextAttributesKey CSS_IMPORTANT = TextAttributesKey.createTextAttributesKey("CSS.IMPORTANT", SyntaxHighlighterColors.KEYWORD.getDefaultAttributes());
    static final TextAttributesKey CSS_FUNCTION = TextAttributesKey.createTextAttributesKey("CSS.FUNCTION", XmlHighlighterColors.HTML_TAG_NAME.getDefaultAttributes());
    /**
     * This is the only public key, so code outside this package can refer to it.
     */
    public static final TextAttributesKey CSS_URL = TextAttributesKey.createTextAttributesKey("CSS.URL", XmlHighlighterColors.HTML_ATTRIBUTE_VALUE.getDefaultAttributes());

    @NotNull
    public Lexer getHighlightingLexer() {
        return new CssHighlighterLexer();
    }

    @NotNull
    public TextAttributesKey[] getTokenHighlights(IElementType token) {
        return pack(primaryKeys.get(token), secondaryKeys.get(token));
    }

    static {
        primaryKeys = new HashMap<IElementType, TextAttributesKey>();
        secondaryKeys = new HashMap<IElementType, TextAttributesKey>();
        // The comment open and close markers reuse the HTML comment key directly instead of a
        // CSS-specific key.
        primaryKeys.put(CssElementTypes.CSS_CDO, XmlHighlighterColors.HTML_COMMENT);
        primaryKeys.put(CssElementTypes.CSS_CDC, XmlHighlighterColors.HTML_COMMENT);
        primaryKeys.put(CssElementTypes.CSS_COMMENT, CSS_COMMENT);
        // Hash tokens such as #id are colored like identifiers.
        primaryKeys.put(CssElementTypes.CSS_HASH, CSS_IDENT);
        primaryKeys.put(CssElementTypes.CSS_IDENT, CSS_IDENT);
        primaryKeys.put(CssElementTypes.CSS_PROPERTY_NAME, CSS_PROPERTY_NAME);
        primaryKeys.put(CssElementTypes.CSS_PROPERTY_VALUE, CSS_PROPERTY_VALUE);
        primaryKeys.put(CssElementTypes.CSS_TAG_NAME, CSS_TAG_NAME);
        primaryKeys.put(CssElementTypes.CSS_KEYWORD, CSS_KEYWORD);
        primaryKeys.put(CssElementTypes.CSS_IMPORTANT, CSS_IMPORTANT);
        primaryKeys.put(CssElementTypes.CSS_STRING_TOKEN, CSS_STRING);
        primaryKeys.put(CssElementTypes.CSS_NUMBER, CSS_NUMBER);
        primaryKeys.put(CssElementTypes.CSS_FUNCTION_TOKEN, CSS_FUNCTION);
        // The url( opener uses the function color, while the address token after it gets CSS_URL.
        primaryKeys.put(CssElementTypes.CSS_URI_START, CSS_FUNCTION);
        primaryKeys.put(CssElementTypes.CSS_URL, CSS_URL);
        // The secondary entries repeat the primary keys one for one, except for CDO and CDC.
        secondaryKeys.put(CssElementTypes.CSS_HASH, CSS_IDENT);
        secondaryKeys.put(CssElementTypes.CSS_IDENT, CSS_IDENT);
        secondaryKeys.put(CssElementTypes.CSS_PROPERTY_NAME, CSS_PROPERTY_NAME);
        secondaryKeys.put(CssElementTypes.CSS_PROPERTY_VALUE, CSS_PROPERTY_VALUE);
        secondaryKeys.put(CssElementTypes.CSS_TAG_NAME, CSS_TAG_NAME);
        secondaryKeys.put(CssElementTypes.CSS_KEYWORD, CSS_KEYWORD);
        secondaryKeys.put(CssElementTypes.CSS_IMPORTANT, CSS_IMPORTANT);
        secondaryKeys.put(CssElementTypes.CSS_STRING_TOKEN, CSS_STRING);
        secondaryKeys.put(CssElementTypes.CSS_NUMBER, CSS_NUMBER);
        secondaryKeys.put(CssElementTypes.CSS_FUNCTION_TOKEN, CSS_FUNCTION);
        secondaryKeys.put(CssElementTypes.CSS_URI_START, CSS_FUNCTION);
        secondaryKeys.put(CssElementTypes.CSS_URL, CSS_URL);
        // This runs after both maps are filled, so the HTML and XML highlighters receive maps that
        // already hold every CSS entry above.
        HtmlFileHighlighter.registerEmbeddedTokenAttributes(primaryKeys, secondaryKeys);
        XmlFileHighlighter.registerEmbeddedTokenAttributes(primaryKeys, secondaryKeys);
    }
}
