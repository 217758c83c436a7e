// Stand-in for the host IDE platform's token types of XML.
package com.intellij.psi.xml;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

public interface XmlTokenType {
    /** '<' of a start tag. */
    IElementType XML_START_TAG_START = new IElementType("XML_START_TAG_START", XMLLanguage.INSTANCE);
    /** "</" of an end tag. */
    IElementType XML_END_TAG_START = new IElementType("XML_END_TAG_START", XMLLanguage.INSTANCE);
    /** '>' closing a start or end tag. */
    IElementType XML_TAG_END = new IElementType("XML_TAG_END", XMLLanguage.INSTANCE);
    /** "/>" closing an empty element. */
    IElementType XML_EMPTY_ELEMENT_END = new IElementType("XML_EMPTY_ELEMENT_END", XMLLanguage.INSTANCE);
    IElementType XML_TAG_NAME = new IElementType("XML_TAG_NAME", XMLLanguage.INSTANCE);
    /** The name of an attribute. */
    IElementType XML_NAME = new IElementType("XML_NAME", XMLLanguage.INSTANCE);
    IElementType XML_EQ = new IElementType("XML_EQ", XMLLanguage.INSTANCE);
    IElementType XML_ATTRIBUTE_VALUE_START_DELIMITER = new IElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER", XMLLanguage.INSTANCE);
    /** The text of an attribute value between its quotes. */
    IElementType XML_ATTRIBUTE_VALUE_TOKEN = new IElementType("XML_ATTRIBUTE_VALUE_TOKEN", XMLLanguage.INSTANCE);
    IElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new IElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER", XMLLanguage.INSTANCE);
    /** Text between tags (one word, or the whole raw body of a script or style element). */
    IElementType XML_DATA_CHARACTERS = new IElementType("XML_DATA_CHARACTERS", XMLLanguage.INSTANCE);
    IElementType XML_COMMENT_START = new IElementType("XML_COMMENT_START", XMLLanguage.INSTANCE);
    IElementType XML_COMMENT_CHARACTERS = new IElementType("XML_COMMENT_CHARACTERS", XMLLanguage.INSTANCE);
    IElementType XML_COMMENT_END = new IElementType("XML_COMMENT_END", XMLLanguage.INSTANCE);
    IElementType XML_CDATA_START = new IElementType("XML_CDATA_START", XMLLanguage.INSTANCE);
    IElementType XML_CDATA_END = new IElementType("XML_CDATA_END", XMLLanguage.INSTANCE);
    /** A whole processing instruction, {@code <?...?>}. */
    IElementType XML_PROCESSING_INSTRUCTION = new IElementType("XML_PROCESSING_INSTRUCTION", XMLLanguage.INSTANCE);
    /** A whole markup declaration such as {@code <!DOCTYPE ...>}. */
    IElementType XML_MARKUP_DECLARATION = new IElementType("XML_MARKUP_DECLARATION", XMLLanguage.INSTANCE);
    /** Whitespace inside tags and outside the text of tags: the platform's whitespace. */
    IElementType XML_WHITE_SPACE = TokenType.WHITE_SPACE;
    /** Whitespace in the text between tags. */
    IElementType XML_REAL_WHITE_SPACE = new IElementType("XML_REAL_WHITE_SPACE", XMLLanguage.INSTANCE);
    IElementType XML_BAD_CHARACTER = TokenType.BAD_CHARACTER;
}
