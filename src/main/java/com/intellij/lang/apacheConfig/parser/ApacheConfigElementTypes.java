/*
 * Declares the lexer's token types, the composite node types, the file type and two token sets,
 * all tied to the one language instance. Each type is created once as an interface constant, so it
 * is a single shared instance that can be compared by identity.
 */
package com.intellij.lang.apacheConfig.parser;

import com.intellij.lang.apacheConfig.ApacheConfigLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Token and node types of the Apache config language.
 */
public interface ApacheConfigElementTypes {
    IFileElementType FILE = new IFileElementType("FILE", ApacheConfigLanguage.INSTANCE);

    /**
     * Tokens that the lexer returns: names, argument words, continuations, quotes, tag brackets,
     * whitespace and comments.
     */
    IElementType IDENTIFIER = new IElementType("IDENTIFIER", ApacheConfigLanguage.INSTANCE);
    IElementType ARG_LEXEM = new IElementType("ARG_LEXEM", ApacheConfigLanguage.INSTANCE);
    IElementType ARG_SEPARATOR = new IElementType("ARG_SEPARATOR", ApacheConfigLanguage.INSTANCE);
    IElementType QUOTE = new IElementType("QUOTE", ApacheConfigLanguage.INSTANCE);
    IElementType BEGIN_SECTION_START = new IElementType("BEGIN_SECTION_START", ApacheConfigLanguage.INSTANCE);
    IElementType END_SECTION_START = new IElementType("END_SECTION_START", ApacheConfigLanguage.INSTANCE);
    IElementType SECTION_STOP = new IElementType("SECTION_STOP", ApacheConfigLanguage.INSTANCE);
    /**
     * A run of whitespace of any kind, line breaks included, forms one token.
     */
    IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", ApacheConfigLanguage.INSTANCE);
    IElementType COMMENT = new IElementType("COMMENT", ApacheConfigLanguage.INSTANCE);

    /**
     * Composite types; the lexer never returns these.
     */
    IElementType DIRECTIVE = new IElementType("DIRECTIVE", ApacheConfigLanguage.INSTANCE);
    IElementType ARGUMENT = new IElementType("ARGUMENT", ApacheConfigLanguage.INSTANCE);
    IElementType SECTION = new IElementType("SECTION", ApacheConfigLanguage.INSTANCE);
    IElementType SECTION_HEADER = new IElementType("SECTION_HEADER", ApacheConfigLanguage.INSTANCE);
    IElementType SECTION_FOOTER = new IElementType("SECTION_FOOTER", ApacheConfigLanguage.INSTANCE);

    /**
     * Empty: the parser reads WHITE_SPACE itself, because line breaks end directives and headers.
     */
    TokenSet WHITE_SPACES = TokenSet.EMPTY;
    /**
     * The lexer emits COMMENT for a '#' at a line start, running up to but not including the line
     * break.
     */
    TokenSet COMMENTS = TokenSet.create(COMMENT);
}
