/*
 * Builds the config file's syntax tree from the lexer's tokens using a hand-written recursive
 * descent. The top-level loop handles each token in turn: an identifier opens a directive, a
 * section-start token opens a section, and anything else is consumed, with an error unless it is
 * whitespace. A section is parsed as a header, a body and a footer, and its body holds directives
 * and nested sections in turn. Directives and section headers both gather their words through the
 * argument routine, which wraps runs of tokens in argument nodes.
 */
package com.intellij.lang.apacheConfig.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class ApacheConfigParser implements PsiParser {

    private Project project;

    public ApacheConfigParser(Project project) {
        this.project = project;
    }

    @NotNull
    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        // The root marker must enclose every token, so it is opened before the loop and closed
        // only after end of input.
        PsiBuilder.Marker rootMarker = builder.mark();
        while (!builder.eof()) {
            if (builder.getTokenType() == ApacheConfigElementTypes.IDENTIFIER) {
                parseDirective(builder);
            } else if (builder.getTokenType() == ApacheConfigElementTypes.BEGIN_SECTION_START) {
                parseSection(builder);
            } else if (builder.getTokenType() == ApacheConfigElementTypes.WHITE_SPACE) {
                builder.advanceLexer();
            } else {
                // The unknown token is reported and then consumed, so the loop always advances and
                // stops at end of input.
                builder.error(ParserErrors.DIRECTIVE_OR_SECTION_BEGIN_EXPECTED);
                builder.advanceLexer();
            }
        }
        rootMarker.done(root);
        return builder.getTreeBuilt();
    }

    /**
     * Wraps the header, body and footer in one section node. The body loop ends at a section-end
     * token or at end of input, and a nested section recurses back into this method.
     */
    private void parseSection(PsiBuilder builder) {
        PsiBuilder.Marker marker = builder.mark();
        String sectionNameInHeader = parseSectionHeader(builder);
        while (builder.getTokenType() != ApacheConfigElementTypes.END_SECTION_START && !builder.eof()) {
            eatWhiteSpaces(builder);
            // Skipping whitespace may have reached the end token or end of input, so that check is
            // repeated before dispatching.
            if (builder.getTokenType() == ApacheConfigElementTypes.END_SECTION_START || builder.eof()) {
                break;
            } else if (builder.getTokenType() == ApacheConfigElementTypes.IDENTIFIER) {
                parseDirective(builder);
            } else if (builder.getTokenType() == ApacheConfigElementTypes.BEGIN_SECTION_START) {
                parseSection(builder);
            } else {
                // Any other token in a body is skipped without an error message.
                builder.advanceLexer();
            }
        }
        // The footer is parsed even at end of input, where it reports the missing name and closing
        // token. Names such as "Directory" and "directory" match, while a null footer name never
        // matches.
        String sectionNameInFooter = parseSectionFooter(builder);
        // A missing header name is always an error; the names are compared ignoring case, as the
        // config format does.
        if (sectionNameInHeader == null || !sectionNameInHeader.equalsIgnoreCase(sectionNameInFooter)) {
            builder.error(ParserErrors.SECTION_END_EXPECTED);
        }
        marker.done(ApacheConfigElementTypes.SECTION);
    }

    /**
     * Expects a section-end token, a name and a closing token, in that order. Each missing part
     * reports its own error, but one token is still consumed at each step. Returns the name, or
     * null if the second token was not an identifier.
     */
    private String parseSectionFooter(PsiBuilder builder) {
        String result = null;
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        eatWhiteSpaces(builder);
        if (builder.getTokenType() != ApacheConfigElementTypes.IDENTIFIER) {
            builder.error(ParserErrors.SECTION_NAME_EXPECTED);
        } else {
            result = builder.getTokenText();
        }
        builder.advanceLexer();
        eatWhiteSpaces(builder);
        if (builder.getTokenType() != ApacheConfigElementTypes.SECTION_STOP) {
            builder.error(ParserErrors.SECTION_HEADER_END_EXPECTED);
        }
        builder.advanceLexer();
        eatWhiteSpaces(builder);
        marker.done(ApacheConfigElementTypes.SECTION_FOOTER);
        return result;
    }

    private void eatWhiteSpaces(PsiBuilder builder) {
        while (builder.getTokenType() == ApacheConfigElementTypes.WHITE_SPACE) {
            builder.advanceLexer();
        }
    }

    /**
     * Reads the section-start token and a name, then reads arguments until the closing token, a
     * token containing a line break, or end of input. Returns the name, or null if no identifier
     * followed.
     */
    private String parseSectionHeader(PsiBuilder builder) {
        String result = null;
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        eatWhiteSpaces(builder);
        if (builder.getTokenType() != ApacheConfigElementTypes.IDENTIFIER) {
            builder.error(ParserErrors.SECTION_NAME_EXPECTED);
        } else {
            result = builder.getTokenText();
        }
        builder.advanceLexer();
        // At end of input the token text is null, which also ends the loop.
        while (builder.getTokenType() != ApacheConfigElementTypes.SECTION_STOP && !builder.eof()
                && (builder.getTokenText() != null && builder.getTokenText().indexOf('\n') == -1)) {
            parseArgument(builder, true);
            // After an argument, a token of another kind that spans a line break stops the header
            // and reports an error.
            if (builder.getTokenType() != ApacheConfigElementTypes.ARG_LEXEM
                    && builder.getTokenType() != ApacheConfigElementTypes.WHITE_SPACE
                    && builder.getTokenType() != ApacheConfigElementTypes.SECTION_STOP
                    && builder.getTokenType() != ApacheConfigElementTypes.ARG_SEPARATOR
                    && (builder.getTokenText() != null
                    && builder.getTokenText().indexOf('\n') != -1)) {
                builder.error(ParserErrors.ARGUMENT_OR_SECTION_HEADER_END_EXPECTED);
                break;
            }
        }
        // Consumes the token that ended the loop, which is normally the closing token.
        if (!builder.eof()) {
            builder.advanceLexer();
        }
        eatWhiteSpaces(builder);
        marker.done(ApacheConfigElementTypes.SECTION_HEADER);
        return result;
    }

    /**
     * Parses at most one argument: either a run of unquoted pieces or a quoted value. Any other
     * token is consumed without creating a node, so the callers' loops always advance.
     */
    private void parseArgument(PsiBuilder builder, boolean isHeader) {
        if (isArgLexem(builder, isHeader)) {
            PsiBuilder.Marker argument = builder.mark();
            while (isArgLexem(builder, isHeader) || builder.getTokenType() == ApacheConfigElementTypes.IDENTIFIER) {
                // rawLookup sees the next token including whitespace, so a gap ends the run. For
                // example, an argument lexeme followed directly by an identifier and then a space
                // gives one argument made of two tokens.
                boolean isWhitespace = builder.rawLookup(1) == ApacheConfigElementTypes.WHITE_SPACE;
                builder.advanceLexer();
                if (isWhitespace) {
                    break;
                }
            }
            argument.done(ApacheConfigElementTypes.ARGUMENT);
            return;
        } else if (builder.getTokenType() == ApacheConfigElementTypes.QUOTE) {
            PsiBuilder.Marker argument = builder.mark();
            builder.advanceLexer();
            if (builder.getTokenType() != ApacheConfigElementTypes.ARG_LEXEM
                    && builder.getTokenType() != ApacheConfigElementTypes.QUOTE) {
                builder.error(ParserErrors.ARGUMENT_PARSE_ERROR);
                argument.done(ApacheConfigElementTypes.ARGUMENT);
                return;
            } else if (builder.getTokenType() == ApacheConfigElementTypes.QUOTE) {
                builder.advanceLexer();
                argument.done(ApacheConfigElementTypes.ARGUMENT);
                return;
            } else {
                builder.advanceLexer();
                // Only one lexeme is allowed between the quotes; anything else there reports a
                // missing-quote error.
                if (builder.getTokenType() != ApacheConfigElementTypes.QUOTE) {
                    builder.error(ParserErrors.QUOTE_EXPECTED);
                    argument.done(ApacheConfigElementTypes.ARGUMENT);
                } else {
                    builder.advanceLexer();
                    argument.done(ApacheConfigElementTypes.ARGUMENT);
                }
            }
        } else {
            builder.advanceLexer();
        }
    }

    /**
     * Outside a header the closing token counts as argument text, so a ">" inside a directive
     * becomes part of its arguments instead of ending anything.
     */
    private boolean isArgLexem(PsiBuilder builder, boolean isHeader) {
        IElementType type = builder.getTokenType();
        return type == ApacheConfigElementTypes.ARG_LEXEM ||
                !isHeader && type == ApacheConfigElementTypes.SECTION_STOP;
    }

    /**
     * The first pass consumes the directive's identifier through the fallback branch of
     * parseArgument, because an identifier alone does not start an argument. Later passes take
     * arguments, quotes, separators and whitespace on the same line. Whitespace holding a line
     * break ends the directive and is then eaten, together with any whitespace that follows it.
     */
    private void parseDirective(PsiBuilder builder) {
        PsiBuilder.Marker marker = builder.mark();
        do {
            parseArgument(builder, false);
        } while (isArgLexem(builder, false)
                || builder.getTokenType() == ApacheConfigElementTypes.QUOTE
                || builder.getTokenType() == ApacheConfigElementTypes.ARG_SEPARATOR
                || (builder.getTokenType() == ApacheConfigElementTypes.WHITE_SPACE
                && builder.getTokenText() != null
                && builder.getTokenText().indexOf('\n') == -1
                && !builder.eof()));
        eatWhiteSpaces(builder);
        marker.done(ApacheConfigElementTypes.DIRECTIVE);
    }
}
