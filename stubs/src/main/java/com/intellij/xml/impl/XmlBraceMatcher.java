// Stand-in for the host IDE platform's brace matcher of markup files: a tag's '<' or '</' pairs with
// its '>' or '/>'. Registered as <braceMatcher filetype=".." implementationClass=".."/>.
package com.intellij.xml.impl;

import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

public class XmlBraceMatcher {
    private static final int XML_TAG_TOKEN_GROUP = 1;

    public int getBraceTokenGroupId(IElementType tokenType) {
        // The token type is ignored, so all tokens share the tag group; the platform's matcher
        // chooses the group by token, setting apart embedded languages' braces and CDATA
        // delimiters.
        return XML_TAG_TOKEN_GROUP;
    }

    public boolean isLBraceToken(HighlighterIterator iterator, CharSequence fileText, FileType fileType) {
        return iterator.getTokenType() == XmlTokenType.XML_START_TAG_START || iterator.getTokenType() == XmlTokenType.XML_END_TAG_START;
    }

    public boolean isRBraceToken(HighlighterIterator iterator, CharSequence fileText, FileType fileType) {
        return iterator.getTokenType() == XmlTokenType.XML_TAG_END || iterator.getTokenType() == XmlTokenType.XML_EMPTY_ELEMENT_END;
    }

    /** An end tag's "</" does not end with "/>". */
    public boolean isPairBraces(IElementType left, IElementType right) {
        return !(left == XmlTokenType.XML_END_TAG_START && right == XmlTokenType.XML_EMPTY_ELEMENT_END);
    }

    public boolean isStructuralBrace(HighlighterIterator iterator, CharSequence text, FileType fileType) {
        return false;
    }

    public boolean areTagsCaseSensitive(FileType fileType, int braceGroupId) {
        return false;
    }

    public boolean isStrictTagMatching(FileType fileType, int braceGroupId) {
        return isStrictTagMatchingForFileType(fileType);
    }

    protected boolean isStrictTagMatchingForFileType(FileType fileType) {
        return false;
    }

    protected boolean isWhitespace(IElementType tokenType) {
        return tokenType == XmlTokenType.XML_WHITE_SPACE;
    }

    protected boolean isFileTypeWithSingleHtmlTags(FileType fileType) {
        return false;
    }
}
