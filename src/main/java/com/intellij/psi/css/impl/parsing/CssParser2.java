/*
 * Builds the PSI tree for CSS text by recursive descent over a PsiBuilder, where each parse method
 * opens a marker, consumes tokens and closes the marker with a CSS element type. The root element
 * type passed to parse picks the mode: a file element type collapses the whole token stream into
 * one CSS_STYLESHEET leaf, CSS_STYLESHEET runs the full grammar (charset, imports, namespaces,
 * then rulesets), and any other root parses a bare declaration list in inline mode. Syntax errors
 * are zero-width or token-covering error markers, gated by a static flag shared by every instance.
 * Protected hooks such as parseAtRule, parseUriContent, isSemicolonRequired,
 * isExpectedTokenAfterDeclarationBlock and doParseTerm let subclasses change single grammar steps.
 * Lookahead is done by marking a position, scanning forward and rolling back.
 */
package com.intellij.psi.css.impl.parsing;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.psi.TokenType;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.util.table.CssElementDescriptorFactory;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class CssParser2 {
    /**
     * Aliases for the lexer token types compared throughout; each refers to the same instance as
     * in CssElementTypes, so the identity comparisons with == hold.
     */
    private static final IElementType IDENT = CssElementTypes.CSS_IDENT;
    private static final IElementType COMMA = CssElementTypes.CSS_COMMA;
    private static final IElementType PERIOD = CssElementTypes.CSS_PERIOD;
    private static final IElementType HASH = CssElementTypes.CSS_HASH;
    private static final IElementType COLON = CssElementTypes.CSS_COLON;
    private static final IElementType NUMBER = CssElementTypes.CSS_NUMBER;
    private static final IElementType MINUS = CssElementTypes.CSS_MINUS;
    private static final IElementType STRING_TOKEN = CssElementTypes.CSS_STRING_TOKEN;
    private static final IElementType URI_START = CssElementTypes.CSS_URI_START;
    private static final IElementType LBRACE = CssElementTypes.CSS_LBRACE;
    private static final IElementType RBRACE = CssElementTypes.CSS_RBRACE;
    private static final IElementType LBRACKET = CssElementTypes.CSS_LBRACKET;
    private static final IElementType TILDA = CssElementTypes.CSS_TILDA;
    private static final IElementType SEMICOLON = CssElementTypes.CSS_SEMICOLON;
    private static final IElementType IMPORT_SYM = CssElementTypes.CSS_IMPORT_SYM;
    protected static final IElementType IMPORTANT = CssElementTypes.CSS_IMPORTANT;
    private static final IElementType FUNCTION_TOKEN = CssElementTypes.CSS_FUNCTION_TOKEN;
    private static final IElementType RPAREN = CssElementTypes.CSS_RPAREN;
    private static final IElementType PLUS = CssElementTypes.CSS_PLUS;
    private static final IElementType ASTERISK = CssElementTypes.CSS_ASTERISK;
    /**
     * Localized name of an identifier, inserted into "expected" error messages.
     */
    private static final String IDENTIFIER = CssBundle.message("an.identifier");

    /**
     * Set by parse for roots other than a file or stylesheet; parseDeclarationBlock copies it,
     * clears it while the block is parsed and restores it in its finally block, so only the
     * outermost block runs in inline mode.
     */
    private boolean parseInlineCss;
    /**
     * Static, so changing it affects every parser instance; when false, createErrorElement adds
     * nothing and createRootErrorElement returns null.
     */
    private static boolean doSyntaxErrorReporting = true;
    /**
     * The single builder all methods read from and add markers to; every consumed token becomes
     * part of whichever markers are open at that moment.
     */
    protected final PsiBuilder myBuilder;

    public CssParser2(PsiBuilder builder) {
        myBuilder = builder;
    }

    /**
     * As a left edge binder, returning 0 places the element's start before every whitespace and
     * comment token that precedes it.
     */
    private static final WhitespacesAndCommentsBinder emptyBefore = new WhitespacesAndCommentsBinder() {
        public int getEdgePosition(final List<IElementType> tokens, final boolean atStreamEdge, final TokenTextGetter getter) {
            return 0;
        }
    };

    /**
     * Right edge binder: if exactly one whitespace token follows, the end stays before it (returns
     * 0); otherwise the end moves past all following whitespace and comment tokens. Example:
     * [WHITE_SPACE] gives 0, [WHITE_SPACE, comment] gives 2, an empty list gives 0.
     */
    private static final WhitespacesAndCommentsBinder emptyBeforeR = new WhitespacesAndCommentsBinder() {
        public int getEdgePosition(final List<IElementType> tokens, final boolean atStreamEdge, final TokenTextGetter getter) {
            if (tokens.size() == 1 && tokens.get(0) == CssElementTypes.CSS_WHITE_SPACE) {
                return 0;
            }
            return tokens.size();
        }
    };

    /**
     * Returns 0 in both roles; used on lists in which no child marker was finished, so the empty
     * list does not take in whitespace after it.
     */
    private static final WhitespacesAndCommentsBinder skipWsAfter = new WhitespacesAndCommentsBinder() {
        public int getEdgePosition(final List<IElementType> tokens, final boolean atStreamEdge, final TokenTextGetter getter) {
            return 0;
        }
    };

    /**
     * Null once the builder has reached the end of the token stream, which isDone treats as the
     * end of parsing.
     */
    @Nullable
    protected final IElementType getTokenType() {
        return myBuilder.getTokenType();
    }

    @Nullable
    protected final String getTokenText() {
        return myBuilder.getTokenText();
    }

    /**
     * The only consuming step used by the grammar methods besides the direct advanceLexer calls in
     * lookahead scans.
     */
    public void addToken() {
        myBuilder.advanceLexer();
    }

    /**
     * Wraps all output in one root marker of the requested type and returns the finished tree from
     * the builder; the root is completed after the chosen branch, so every token consumed below
     * ends up inside it.
     */
    public ASTNode parse(final IElementType root) {
        final PsiBuilder.Marker rootMarker = myBuilder.mark();
        // File mode does not parse rules at all: it consumes every token and collapses them into a
        // single CSS_STYLESHEET leaf.
        if (root instanceof IFileElementType) {
            final PsiBuilder.Marker styleSheet = myBuilder.mark();
            while(myBuilder.getTokenType() != null) {
                myBuilder.advanceLexer();
            }
            styleSheet.collapse(CssElementTypes.CSS_STYLESHEET);
            // The left binder returns 0 and the right binder returns the list size, so the
            // collapsed leaf also covers whitespace and comments at both ends of the file.
            styleSheet.setCustomEdgeTokenBinders(new WhitespacesAndCommentsBinder() {
                public int getEdgePosition(final List<IElementType> tokens, final boolean atStreamEdge, final TokenTextGetter getter) {
                    return 0;
                }
            }, new WhitespacesAndCommentsBinder() {
                public int getEdgePosition(final List<IElementType> tokens, final boolean atStreamEdge, final TokenTextGetter getter) {
                    return tokens.size();
                }
            });
        } else if (root == CssElementTypes.CSS_STYLESHEET) {
            // The order matters: each list parser returns without consuming anything when its
            // keyword is not current, so a stylesheet without @charset, @import or @namespace goes
            // straight to the ruleset list.
            parseCharset();
            skipSgmlCommentDelimiters();
            parseImportList();
            parseNamespaceList();
            parseRulesetList(false);
            skipSgmlCommentDelimiters();
        } else {
            // Inline mode parses declarations without requiring surrounding braces; the flag is
            // read and reset by parseDeclarationBlock.
            parseInlineCss = true;
            parseDeclarationBlock();
        }

        rootMarker.done(root);
        return myBuilder.getTreeBuilt();
    }

    public void addTokenAndSkipWhitespace() {
        addToken();
    }

    protected final PsiBuilder.Marker createCompositeElement() {
        return myBuilder.mark();
    }

    /**
     * Bad characters also count as a selector start, so parseSimpleSelector consumes them inside a
     * selector instead of leaving them to stop the ruleset.
     */
    protected boolean isSimpleSelectorStart() {
        final IElementType tokenType = getTokenType();
        return isIdent(tokenType) || tokenType == CssElementTypes.CSS_ASTERISK || tokenType == CssElementTypes.CSS_BAD_CHARACTER;
    }

    protected boolean isIdent(final IElementType type) {
        return type == IDENT;
    }

    protected final boolean isIdent() {
        return isIdent(getTokenType());
    }

    /**
     * True for any token that can begin a selector: an element name, '*', a bad character, '.' of
     * a class, a hash id, ':' of a pseudo, '[' of an attribute or the namespace pipe.
     */
    protected boolean isRulesetStart() {
        final IElementType type = getTokenType();
        return isSimpleSelectorStart() || type == PERIOD || type == HASH || type == COLON ||
                type == LBRACKET || type == CssElementTypes.CSS_PIPE;
    }

    /**
     * An XHTML end tag start is treated like the end of input, so every loop that checks isDone
     * stops there.
     */
    public boolean isDone() {
        final IElementType tokenType = getTokenType();
        return tokenType == null || tokenType == CssElementTypes.XHTML_END_TAG_START;
    }

    /**
     * Adds an empty error marker at the current position and consumes nothing, so the caller keeps
     * parsing from the same token.
     */
    protected void createErrorElement(final String message) {
        if (!doSyntaxErrorReporting) return;

        myBuilder.mark().error(message);
    }

    /**
     * Returns an open marker so the caller can consume the offending tokens and then call error on
     * it, making the error span them; callers must handle null when reporting is off.
     */
    @Nullable
    protected PsiBuilder.Marker createRootErrorElement() {
        if (!doSyntaxErrorReporting) return null;

        return myBuilder.mark();
    }

    /**
     * Consumes the token only if it has the expected type; otherwise it leaves the wrong token in
     * place and records an "expected" error, so a missing token never swallows the next construct.
     */
    protected void addTokenOrError(IElementType expectedTokenType, String message, boolean skipWhitespace) {
        if(getTokenType() == expectedTokenType) {
            addToken();
        } else {
            createErrorElement(CssBundle.message("expected", message));
        }
    }

    protected void addSemicolonOrError() {
        addTokenOrError(SEMICOLON, "';'", true);
    }

    protected void addIdentOrError(boolean skipWhitespace) {
        addTokenOrError(IDENT, IDENTIFIER, skipWhitespace);
    }

    protected void addRParenOrError() {
        addTokenOrError(RPAREN, "')'", true);
    }

    /**
     * Consumes a run of CDO and CDC tokens, but stops at a CDC once a CDO has been seen in the
     * same run. Example: CDC CDC CDO CDC consumes the first three and leaves the last CDC current.
     */
    protected void skipSgmlCommentDelimiters() {
        boolean seenCDO = false;
        while (true) {
            IElementType tokenType = getTokenType();
            if (tokenType != CssElementTypes.CSS_CDO && tokenType != CssElementTypes.CSS_CDC) {
                break;
            }
            if (tokenType == CssElementTypes.CSS_CDO) {
                seenCDO = true;
            }
            else if (tokenType == CssElementTypes.CSS_CDC && seenCDO) {
                break;
            }
            addToken();
        }
    }

    /**
     * Wraps ruleset list items in CSS_RULESET_LIST; every call of parseRulesetListItem that
     * returns true has parsed or consumed something, or left a CDC that skipSgmlCommentDelimiters
     * then consumes, so the loop always advances.
     */
    protected void parseRulesetList(final boolean stopOnRBrace) {
        final PsiBuilder.Marker rulesetList = createCompositeElement();
        // Remembered so that after the loop it can be seen whether any marker was finished inside
        // the list.
        final LighterASTNode marker = myBuilder.getLatestDoneMarker();
        boolean endedWithCdc = false;
        while (parseRulesetListItem(stopOnRBrace)) {
            // A CDC that is the very last token ends the list and is consumed after the list is
            // closed, so it stays outside CSS_RULESET_LIST.
            if (myBuilder.getTokenType() == CssElementTypes.CSS_CDC && myBuilder.lookAhead(1) == null) {
                endedWithCdc = true;
                break;
            }
            skipSgmlCommentDelimiters();
        }
        final LighterASTNode nextMarker = myBuilder.getLatestDoneMarker();
        rulesetList.done(CssElementTypes.CSS_RULESET_LIST);
        // No marker finished inside means the list holds no elements; the zero binders keep such a
        // list from absorbing the surrounding whitespace.
        if (nextMarker == null || nextMarker == marker) {
            rulesetList.setCustomEdgeTokenBinders(skipWsAfter, skipWsAfter);
        }
        if (endedWithCdc) {
            addToken();
        }
    }

    /**
     * Tries the item kinds in order; a bare '{...}' block without selector is accepted only
     * outside inline mode. When nothing matches it returns false only at the end or at '}' with
     * stopOnRBrace; a CDC is left for the caller, and any other token is consumed with an error so
     * the list always moves on.
     */
    protected boolean parseRulesetListItem(final boolean stopOnRBrace) {
        if (!parseStylesheetItem() &&
            !parseMedia() &&
            !parseFontFace() &&
            (parseInlineCss || !parseDeclarationBlock())) {

            if (isDone()) return false;
            if (stopOnRBrace && getTokenType() == RBRACE) return false;

            if (getTokenType() != CssElementTypes.CSS_CDC) {
                // A stray '}' outside inline mode is consumed inside an error element that reports
                // a missing '{'.
                if (!parseInlineCss && getTokenType() == RBRACE) {
                    final PsiBuilder.Marker errorElement = createRootErrorElement();
                    addToken();
                    if (errorElement != null) {
                        errorElement.error(CssBundle.message("expected", "'{'"));
                    }
                } else {
                    // In inline mode isExpectedTokenAfterDeclarationBlock returns true, so the
                    // token is consumed without an "unexpected token" error.
                    if (!isExpectedTokenAfterDeclarationBlock()) {
                        myBuilder.error(CssBundle.message("unexpected.token"));
                    }
                    addToken();
                }
            }
        }
        return true;
    }

    protected boolean isExpectedTokenAfterDeclarationBlock() {
        return parseInlineCss;
    }

    private void parseCharset() {
        if (getTokenType() != CssElementTypes.CSS_CHARSET_SYM) return;

        final PsiBuilder.Marker charset = createCompositeElement();
        addTokenAndSkipWhitespace();
        parseString();
        addSemicolonOrError();
        charset.done(CssElementTypes.CSS_CHARSET);
    }

    private void parseBadAtRule() {
        final PsiBuilder.Marker badAtRule = createCompositeElement();
        addToken();
        while (!isDone() && !parseBlock()) {
            if (getTokenType() == SEMICOLON) {
                addTokenAndSkipWhitespace();
                break;
            }
            addToken();
        }
        badAtRule.done(CssElementTypes.CSS_BAD_AT_RULE);
    }

    /**
     * Consumes a brace block with balanced nesting by recursing on each inner '{'; without a
     * closing '}' it runs to the end of input. Returns false, consuming nothing, when the current
     * token is not '{'.
     */
    private boolean parseBlock() {
        if (getTokenType() != LBRACE) return false;

        final PsiBuilder.Marker block = createCompositeElement();
        addToken();

        while (!isDone()) {
            if (getTokenType() == RBRACE) {
                addTokenAndSkipWhitespace();
                break;
            }
            if (parseBlock()) continue;
            addToken();
        }
        block.done(CssElementTypes.CSS_BLOCK);
        return true;
    }

    protected boolean parseFontFace() {
        if (getTokenType() != CssElementTypes.CSS_FONTFACE_SYM) return false;

        final PsiBuilder.Marker fontFace = createCompositeElement();
        addTokenAndSkipWhitespace();
        parseDeclarationBlock();
        fontFace.done(CssElementTypes.CSS_FONTFACE);
        return true;
    }

    private void parseImportList() {
        if (getTokenType() != IMPORT_SYM) {
            return;
        }

        final PsiBuilder.Marker importList = createCompositeElement();
        while (parseImport()) {
            skipSgmlCommentDelimiters();
        }
        importList.done(CssElementTypes.CSS_IMPORT_LIST);
    }

    private void parseNamespaceList() {
        if (getTokenType() != CssElementTypes.CSS_NAMESPACE_SYM) {
            return;
        }

        final PsiBuilder.Marker namespaceList = createCompositeElement();
        while (parseNamespace()) {
            skipSgmlCommentDelimiters();
        }
        namespaceList.done(CssElementTypes.CSS_NAMESPACE_LIST);
    }

    private boolean parseNamespace() {
        if (getTokenType() != CssElementTypes.CSS_NAMESPACE_SYM) return false;

        final PsiBuilder.Marker namespace = createCompositeElement();
        addTokenAndSkipWhitespace();
        if (isIdent()) {
            addIdentOrError(true);
        }
        if (!parseUriOrString()) {
            createErrorElement(CssBundle.message("expected.a.uri.or.a.string"));
        }
        addSemicolonOrError();
        namespace.done(CssElementTypes.CSS_NAMESPACE);
        return true;
    }

    /**
     * A url(...) is tried before a plain string; returns false only when neither is current.
     */
    private boolean parseUriOrString() {
        return parseUri() || parseString();
    }

    /**
     * Wraps one string token in its own CSS_STRING node, so callers can test for the string and
     * build it in one step.
     */
    private boolean parseString() {
        if (getTokenType() != STRING_TOKEN) return false;

        final PsiBuilder.Marker string = createCompositeElement();
        addTokenAndSkipWhitespace();

        string.done(CssElementTypes.CSS_STRING);
        return true;
    }

    private boolean parseImport() {
        if (getTokenType() != IMPORT_SYM) return false;

        final PsiBuilder.Marker anImport = createCompositeElement();
        addTokenAndSkipWhitespace();
        if (!parseUriOrString()) {
            createErrorElement(CssBundle.message("expected.a.uri.or.a.string"));
        }
        parseMediumList();
        addSemicolonOrError();
        anImport.done(CssElementTypes.CSS_IMPORT);
        return true;
    }

    protected boolean parseStylesheetItem() {
        if (parseRuleset()) return true;
        final IElementType tokenType = getTokenType();
        if (tokenType == CssElementTypes.CSS_PAGE_SYM) {
            parsePage();
            return true;
        }
        if (tokenType == CssElementTypes.CSS_IMPORT_SYM) {
            parseImport();
            return true;
        }
        if (tokenType == CssElementTypes.CSS_ATKEYWORD) {
            if (!parseAtRule()) {
                parseBadAtRule();
            }
            return true;
        }
        return false;
    }

    /**
     * Hook for recognized at-rules; returning false here makes every generic at-keyword a
     * CSS_BAD_AT_RULE.
     */
    protected boolean parseAtRule() {
        return false;
    }

    private void parsePage() {
        final PsiBuilder.Marker page = createCompositeElement();
        addTokenAndSkipWhitespace();
        if (isIdent()) {
            addToken();
        }
        parsePseudoPage();
        parseDeclarationBlock();
        page.done(CssElementTypes.CSS_PAGE);
    }

    /**
     * Parses ':' plus an identifier into CSS_PSEUDO_PAGE; a missing identifier leaves an error
     * inside the node.
     */
    private void parsePseudoPage() {
        if (getTokenType() != COLON) return;

        final PsiBuilder.Marker pseudoPage = createCompositeElement();
        addToken();
        addIdentOrError(false);
        pseudoPage.done(CssElementTypes.CSS_PSEUDO_PAGE);
    }

    /**
     * Parses '{' and its declarations. Outside inline mode the '{' is required (false, nothing
     * consumed, without it) and the result is one collapsed CSS_DECLARATION_BLOCK leaf; in inline
     * mode the brace is optional and no block marker is made. After the first step it always
     * returns true: at the closing '}', at the end of input, or when a new ruleset appears to
     * begin.
     */
    protected boolean parseDeclarationBlock() {
        PsiBuilder.Marker declarationBlock = null;
        // The local copy keeps the mode for this call while the field is cleared, so nested calls
        // such as parseFontFace below run in normal mode; the finally block sets the field back.
        final boolean parseInlineCss = this.parseInlineCss;
        if (parseInlineCss) {
            this.parseInlineCss = false;
        }
        IElementType currentTokenType = getTokenType();
        if (!parseInlineCss) {
            if (currentTokenType != LBRACE) {
                return false;
            }
            declarationBlock = createCompositeElement();
            addTokenAndSkipWhitespace();
        } else if (currentTokenType == LBRACE) {
            addTokenAndSkipWhitespace();
        }
        boolean unexpectedEndOfBlock = false;

        try {
            while(true) {
                // False means the current token ends the block without a '}' (a nested rule or an
                // invalid declaration start), so the block stops here and the finally block
                // reports the missing '}'.
                if(!parseSingleDeclarationInBlock(parseInlineCss)) {
                    unexpectedEndOfBlock = true;
                    return true;
                }

                // Lets an @font-face rule appear inside a block; it consumes nothing for any other
                // token.
                parseFontFace();
                // Start of a lookahead that may be rolled back; every path either rolls it back,
                // drops it or sets it to null after rolling back, so it never leaves a node
                // behind.
                PsiBuilder.Marker position = myBuilder.mark();

                if(isSemicolonRequired()) {
                    if (getTokenType() != SEMICOLON) {
                        if (!parseInlineCss) {
                            // look ahead: '#', '.' or '{' before ';' or '}' means a new ruleset has started
                            while (!isDone()) {
                                // Example: in "a { color: red; .b { } }" the step after the first
                                // ';' finds '.', so the scan stops at once, the block ends as
                                // unterminated and ".b { }" is parsed as a new ruleset by the
                                // caller.
                                final IElementType tt = getTokenType();
                                if (tt == PERIOD || tt == HASH || tt == SEMICOLON || tt == LBRACE || tt == RBRACE) break;
                                myBuilder.advanceLexer();
                            }
                            if (getTokenType() == HASH || getTokenType() == PERIOD || getTokenType() == LBRACE) {
                                position.rollbackTo();
                                unexpectedEndOfBlock = true;
                                return true;
                            } else {
                                // A ';', '}' or the end came first, so the tokens are re-read by
                                // the skip loop below; position is set to null because it was
                                // already rolled back and must not be dropped.
                                position.rollbackTo();
                                position = null;
                            }
                        }
                        // Skips tokens until ';', which the step after the loop consumes; outside
                        // inline mode a '}' closes the block here, and the end of input marks the
                        // block as unterminated. In inline mode '}' is skipped like any other
                        // token.
                        while (true) {
                            if (isDone()) {
                                unexpectedEndOfBlock = true;
                                if (position != null) position.drop();
                                return true;
                            }
                            final IElementType tokenType = getTokenType();
                            if (!parseInlineCss && tokenType == RBRACE) {
                                if (position != null) position.drop();
                                addTokenAndSkipWhitespace();
                                return true;
                            }
                            if (tokenType == SEMICOLON) break;
                            addToken();
                        }
                    }
                    // Consumes the ';' that ends the declaration before the next one is parsed.
                    addTokenAndSkipWhitespace();
                }
                if (position != null) position.drop();
            }
        }
        finally {
            // collapse turns the whole block into a single CSS_DECLARATION_BLOCK leaf over its
            // tokens; it runs on every exit, including the early returns.
            if (declarationBlock != null) {
                declarationBlock.collapse(CssElementTypes.CSS_DECLARATION_BLOCK);
            }
            if (unexpectedEndOfBlock && !parseInlineCss) {
                createErrorElement(CssBundle.message("expected", "'}'"));
            }
            if (parseInlineCss) {
                this.parseInlineCss = true;
            }
        }
    }

    /**
     * Hook; a subclass returning false makes the loop move to the next declaration without any ';'
     * check.
     */
    protected boolean isSemicolonRequired() {
        return true;
    }

    /**
     * Outside inline mode it first scans ahead from the declaration start to the first ';', '{' or
     * '}' outside any expression(...) parentheses; a '{' there means a nested rule, not a
     * declaration, so it rolls back, reports a missing '}' and returns false. Tokens that start no
     * declaration are left unconsumed and it returns true.
     */
    protected boolean parseSingleDeclarationInBlock(final boolean parseInlineCss) {
        if (isIdent() || getTokenType() == NUMBER || getTokenType() == HASH || getTokenType() == CssElementTypes.CSS_BAD_CHARACTER) {
            if (!parseInlineCss) {
                PsiBuilder.Marker position = myBuilder.mark();
                int insideExpression = 0;
                while(true) {
                    myBuilder.advanceLexer();
                    if (isDone()) break;
                    final IElementType tt = getTokenType();
                    // After an expression token the following '(' sets the depth to 1 and is
                    // passed over by the next advance, so ';', '{' and '}' inside the parentheses
                    // do not stop the scan. Example: EXPRESSION ( x ) ; reaches depth 1, returns
                    // to 0 at ')', then stops at ';'.
                    if (insideExpression == 0 && tt == CssElementTypes.CSS_EXPRESSION) {
                        myBuilder.advanceLexer();
                        if (getTokenType() == CssElementTypes.CSS_LPAREN) {
                            insideExpression = 1;
                        }
                        continue;
                    }
                    if (insideExpression > 0) {
                        if (tt == CssElementTypes.CSS_LPAREN) {
                            insideExpression++;
                        } else if (tt == CssElementTypes.CSS_RPAREN) {
                            insideExpression--;
                        }
                    }

                    if (insideExpression == 0 && (tt == SEMICOLON || tt == LBRACE || tt == RBRACE)) break;
                }
                if (getTokenType() == LBRACE) {
                    position.rollbackTo();
                    createErrorElement(CssBundle.message("expected", "'}'"));
                    return false;
                } else {
                    position.rollbackTo();
                }
            }
            parseDeclaration(false);

        }

        // A '*' or '-' prefix must be directly followed by an identifier; when the prefix is the
        // last token, lookAhead gives null and the declaration is still parsed.
        if (getTokenType() == ASTERISK || getTokenType() == CssElementTypes.CSS_MINUS) {
            if (!parseInlineCss) {
                final IElementType type = myBuilder.lookAhead(1);
                if (type != null && !isIdent(type)) {
                    createErrorElement(CssBundle.message("expected", "'}'"));
                    return false;
                }
            }
            parseDeclaration(true);
        }
        return true;
    }

    /**
     * Expects an identifier or hash as the property name; any other token is still consumed under
     * an error, and if an identifier then follows it is consumed too, so both end up in the name.
     */
    protected void parsePropertyOfDeclaration() {
        boolean error = false;
        if (!isIdent() && HASH != getTokenType()) {
            createErrorElement(CssBundle.message("expected", "property name"));
            error = true;
        }

        addToken();
        if(error && isIdent()) addToken();
    }

    /**
     * Builds CSS_DECLARATION from a property name, ':', a term list and an optional !important;
     * missing parts add errors without stopping the node.
     */
    private void parseDeclaration(boolean asteriskDeclaration) {
        final PsiBuilder.Marker declaration = createCompositeElement();
        String name = null;
        if (asteriskDeclaration) {
            // The prefix token ('*' or '-') is consumed and then the next token, taken as the
            // property name, if there is one.
            addToken();
            if (getTokenType() != null) {
                addTokenAndSkipWhitespace();
            }
        } else {
            if (myBuilder.getTokenType() == CssElementTypes.CSS_IDENT) {
                // only names of 6 or 7 characters are checked for a "filter" suffix
                final int tokenLength = myBuilder.rawTokenTypeStart(1) - myBuilder.rawTokenTypeStart(0);
                if (tokenLength == 6 || tokenLength == 7) {
                    name = myBuilder.getTokenText();
                }
            }
            parsePropertyOfDeclaration();
        }
        boolean filter = false;
        if (name != null && name.endsWith("filter")) {
            filter = true;
        }
        addTokenOrError(COLON, "':'", true);
        // Values of such properties are parsed non-strictly: tokens that are not terms are
        // consumed without a "term expected" error.
        if (filter) {
            parseFilterTermList();
        } else {
            parseTermList(true);
        }
        // An !important after the values is included in the declaration node.
        if (getTokenType() == IMPORTANT) {
            addTokenAndSkipWhitespace();
        }
        declaration.done(CssElementTypes.CSS_DECLARATION);
    }

    /**
     * Selectors followed by a declaration block; when no '{' follows, parseDeclarationBlock
     * returns false and the ruleset ends after its selectors with no error added here.
     */
    protected boolean parseRuleset() {
        if (!isRulesetStart()) return false;

        final PsiBuilder.Marker ruleset = createCompositeElement();
        parseSelectorList();
        parseDeclarationBlock();
        ruleset.done(CssElementTypes.CSS_RULESET);
        return true;
    }

    protected boolean parseMedia() {
        if (getTokenType() != CssElementTypes.CSS_MEDIA_SYM) return false;

        final PsiBuilder.Marker media = createCompositeElement();
        addTokenAndSkipWhitespace();
        parseMediumList();
        addTokenOrError(LBRACE, "'{'", true);
        while (parseStylesheetItem()) {}
        addTokenOrError(RBRACE, "'}'", false);
        media.done(CssElementTypes.CSS_MEDIA);
        return true;
    }

    /**
     * The first media query is optional and adds no error when absent, while each query after a
     * comma is required; an empty list gets the zero binders like an empty ruleset list.
     */
    protected void parseMediumList() {
        final PsiBuilder.Marker mediumList = createCompositeElement();
        final LighterASTNode marker = myBuilder.getLatestDoneMarker();
        parseMediaQuery(false);
        while (getTokenType() == COMMA) {
            addTokenAndSkipWhitespace();
            parseMediaQuery(true);
        }
        final LighterASTNode nextMarker = myBuilder.getLatestDoneMarker();
        mediumList.done(CssElementTypes.CSS_MEDIUM_LIST);
        if (nextMarker == null || nextMarker == marker) {
            mediumList.setCustomEdgeTokenBinders(skipWsAfter, skipWsAfter);
        }
    }

    /**
     * Accepts an optional "not" or "only", then a media type optionally followed by "and" and
     * expressions, or expressions alone. Example: "only screen and (color)" consumes "only",
     * "screen" and "and", then parses "(color)" as an expression list.
     */
    private void parseMediaQuery(final boolean required) {
        if (!isIdent() && getTokenType() != CssElementTypes.CSS_LPAREN) {
            if (required) {
                createErrorElement(CssBundle.message("expected", "'(' or " + IDENTIFIER));
            }
            return;
        }
        final PsiBuilder.Marker mediaQuery = createCompositeElement();
        if (isIdent()) {
            final CharSequence s = getTokenText();
            if ("not".equals(s) || "only".equals(s)) {
                addTokenAndSkipWhitespace();
            }
        }
        if (isIdent()) {
            addTokenAndSkipWhitespace();
            if ("and".equals(getTokenText())) {
                addTokenAndSkipWhitespace();
                parseMediaExpressionList();
            }
        } else if (getTokenType() == CssElementTypes.CSS_LPAREN) {
            parseMediaExpressionList();
        }
        mediaQuery.done(CssElementTypes.CSS_MEDIA_QUERY);
    }

    /**
     * Parses one parenthesized expression and then, for any identifier such as "and" that follows,
     * consumes it and parses another; the first token that is not an identifier ends the list.
     * Example: "(color) and (min-width: 1px)" gives two expressions.
     */
    private void parseMediaExpressionList() {
        final PsiBuilder.Marker expList = createCompositeElement();
        while (true) {
            parseMediaExpression();
            if (isIdent() || "and".equals(getTokenText())) {
                addTokenAndSkipWhitespace();
            } else {
                break;
            }
        }
        expList.done(CssElementTypes.CSS_MEDIA_EXPRESSION_LIST);
    }

    /**
     * Parses '(' feature [':' terms] ')'; each missing part adds an error without consuming, so
     * the node is always produced.
     */
    private void parseMediaExpression() {
        final PsiBuilder.Marker mediaExp = createCompositeElement();
        addTokenOrError(CssElementTypes.CSS_LPAREN, "'('", true);
        addIdentOrError(true);
        if (getTokenType() == COLON) {
            addTokenAndSkipWhitespace();
            parseTermList(true);
        }
        addTokenOrError(CssElementTypes.CSS_RPAREN, "')'", true);
        mediaExp.done(CssElementTypes.CSS_MEDIA_EXPRESSION);
    }

    /**
     * Reads selectors separated by commas; a comma not followed by a selector start stays consumed
     * inside the list and ends it.
     */
    protected void parseSelectorList() {
        final PsiBuilder.Marker selectorList = createCompositeElement();
        while (true) {
            parseSelector();
            if (getTokenType() != COMMA) break;
            addTokenAndSkipWhitespace();
            if (!isRulesetStart()) break;
        }
        selectorList.done(CssElementTypes.CSS_SELECTOR_LIST);
    }

    /**
     * Chains simple selectors joined by '>', '+', '~', or by plain adjacency, which covers the
     * whitespace descendant case; it stops when the next token is neither a combinator nor a
     * selector start, typically '{' or ','.
     */
    protected void parseSelector() {
        final PsiBuilder.Marker selector = createCompositeElement();
        while (true) {
            parseSimpleSelector();
            final IElementType tokenType = getTokenType();
            if (!(tokenType == CssElementTypes.CSS_GT || tokenType == PLUS || tokenType == TILDA)) {
                if (!isRulesetStart()) {
                    break;
                }
            } else {
                addTokenAndSkipWhitespace();
            }
        }
        selector.done(CssElementTypes.CSS_SELECTOR);
    }

    /**
     * Parses an optional element name, '*' or bad character as prefix, an optional '|' plus
     * identifier for a namespaced name, then the suffix list. Example: "svg|rect.a" takes svg,
     * then |rect, then .a.
     */
    protected void parseSimpleSelector() {
        final PsiBuilder.Marker simpleSelector = createCompositeElement();
        boolean hasPrefix = false;
        if (isSimpleSelectorStart()) {
            addToken();
            hasPrefix = true;
        }
        if (getTokenType() == CssElementTypes.CSS_PIPE) {
            addToken();
            addIdentOrError(true);
        }
        parseSelectorSuffixList(hasPrefix);
        simpleSelector.done(CssElementTypes.CSS_SIMPLE_SELECTOR);
    }


    protected void parseSelectorSuffixList(boolean hasPrefix) {
        final PsiBuilder.Marker selectorSuffixList = createCompositeElement();

        // A prefix followed by whitespace ends this simple selector; the empty suffix list is
        // bound next to the prefix by the custom binders. Example: in "div .a" the list after div
        // is empty and .a becomes the next simple selector.
        if (hasPrefix && getTokenType() != TokenType.BAD_CHARACTER && hasWhitespaceBefore()) {
            selectorSuffixList.done(CssElementTypes.CSS_SELECTOR_SUFFIX_LIST);
            selectorSuffixList.setCustomEdgeTokenBinders(emptyBefore, emptyBeforeR);
            return;
        }

        while(true) {
            if (parseClass() || parseIdSelector() || parsePseudo()) {
                // Only after a class, id or pseudo does whitespace end the list; "a.b.c .d" keeps
                // .b and .c here and stops before .d.
                if (hasWhitespaceBefore()) break;
            } else if (parseAttribute()) {
                // do nothing
            } else if (getTokenType() == TokenType.BAD_CHARACTER) {
                // The bad token is consumed only when an error marker is available; either way the
                // suffix loop ends here.
                final PsiBuilder.Marker element = createRootErrorElement();
                if (element != null) {
                    addToken();
                    element.error(CssBundle.message("expected", "valid token"));
                }
                break;
            } else {
                break;
            }
        }

        selectorSuffixList.done(CssElementTypes.CSS_SELECTOR_SUFFIX_LIST);
    }

    private boolean hasWhitespaceBefore() {
        // The return value is discarded: the call is made for its effect of moving the builder
        // past whitespace and comments, so rawLookup(-1) then reports the raw token directly
        // before the current one.
        myBuilder.getTokenType();
        return myBuilder.rawLookup(-1) == CssElementTypes.CSS_WHITE_SPACE;
    }

    private boolean parseIdSelector() {
        if (getTokenType() != HASH) return false;

        final PsiBuilder.Marker idSelector = createCompositeElement();
        addToken();
        idSelector.done(CssElementTypes.CSS_ID_SELECTOR);
        return true;
    }

    /**
     * Parses '[' name, an optional operator with value, and ']'; missing parts add errors but the
     * attribute node is still produced.
     */
    private boolean parseAttribute() {
        if (getTokenType() != LBRACKET) return false;

        final PsiBuilder.Marker attribute = createCompositeElement();
        addTokenAndSkipWhitespace();
        addIdentOrError(true);
        parseAttributeRSide();
        addTokenOrError(CssElementTypes.CSS_RBRACKET, "']'", false);
        attribute.done(CssElementTypes.CSS_ATTRIBUTE);
        return true;
    }

    private void parseAttributeRSide() {
        // Returns without a node unless the current token is one of the match operator types; the
        // value must be a string or an identifier.
        final IElementType type = getTokenType();
        if (!(type == CssElementTypes.CSS_EQ || type == CssElementTypes.CSS_BEGINS_WITH || type == CssElementTypes.CSS_ENDS_WITH ||
                type == CssElementTypes.CSS_CONTAINS || type == CssElementTypes.CSS_BEGINS_WITH || type == CssElementTypes.CSS_INCLUDES ||
              type == CssElementTypes.CSS_DASHMATCH)) {
            return;
        }
        final PsiBuilder.Marker attributeRSide = createCompositeElement();
        addTokenAndSkipWhitespace();
        if (!parseString()) {
            if (isIdent()) {
                addTokenAndSkipWhitespace();
            } else {
                createErrorElement(CssBundle.message("expected.a.string.or.an.identifier"));
            }
        }
        attributeRSide.done(CssElementTypes.CSS_ATTRIBUTE_RSIDE);
    }

    /**
     * Besides the fixed names, any name accepted by
     * CssElementDescriptorFactory.isVendorSpecificElement counts; "lang" is in the set, so a
     * ':lang' identifier is typed as a pseudo element.
     */
    private static boolean isPseudoElement(@NonNls final String tokenText) {
        if (tokenText == null) return false;
        return "before".equals(tokenText) ||
               "after".equals(tokenText) ||
               "first-letter".equals(tokenText) ||
               "first-line".equals(tokenText) ||
               "selection".equals(tokenText) ||
               "lang".equals(tokenText) || CssElementDescriptorFactory.isVendorSpecificElement(tokenText);
    }

    /**
     * Handles ':' and '::'. The node type follows from the name alone, whatever the number of
     * colons: ":before" gives a pseudo element, ":hover" a pseudo class, and "::hover" a pseudo
     * class plus an error because '::' requires one of the pseudo-element names.
     */
    private boolean parsePseudo() {
        if (getTokenType() != COLON) return false;

        final PsiBuilder.Marker pseudo = createCompositeElement();
        addToken();
        boolean notAnElement = false;
        if (getTokenType() == COLON) {
            addToken();
            if (!isPseudoElement(getTokenText())) {
                notAnElement = true;
            }
        }

        final IElementType type;
        final IElementType tokenType = getTokenType();
        final String tokenText = getTokenText();
        if (isIdent(tokenType) && isPseudoElement(tokenText)) {
            type = CssElementTypes.CSS_PSEUDO_ELEMENT;
        } else {
            type = CssElementTypes.CSS_PSEUDO_CLASS;
        }

        if (notAnElement) {
            createErrorElement(CssBundle.message("expected", "'first-line' or 'first-letter' or 'before' or 'after'"));
        }

        // The name is an identifier, optionally followed by "(lang)" arguments, or a function
        // token such as one for ":not(...)" parsed with pseudo terms; anything else is reported
        // and not consumed.
        if (isIdent(tokenType)) {
            addToken();
            if ("lang".equals(tokenText)) {
                parseLang();
            }
        } else if (tokenType == FUNCTION_TOKEN) {
            parsePseudoFunction();
        } else {
            createErrorElement(CssBundle.message("expected", IDENTIFIER));
        }

        pseudo.done(type);
        return true;
    }

    private void parseLang() {
        // expects '(' identifier ')', e.g. :lang(en-US)
        addTokenOrError(CssElementTypes.CSS_LPAREN, "'('", false);
        addTokenOrError(CssElementTypes.CSS_IDENT, CssBundle.message("an.identifier"), false);
        addRParenOrError();
    }

    /**
     * A '.' without a following identifier still produces CSS_CLASS, holding just the period and
     * an error.
     */
    protected boolean parseClass() {
        if (getTokenType() != PERIOD) return false;

        final PsiBuilder.Marker cssClass = createCompositeElement();
        addToken();
        addIdentOrError(false);
        cssClass.done(CssElementTypes.CSS_CLASS);
        return true;
    }

    private void createTermExpectedErrorElement() {
        createErrorElement(CssBundle.message("a.term.expected"));
    }

    /**
     * Filter values use the non-strict mode, which consumes unknown tokens silently.
     */
    private void parseFilterTermList() {
        parseTermList(false);
    }

    protected boolean parseTermList(final boolean strict) {
        return parseTermList(strict, false);
    }

    /**
     * The first term is required, with a zero-width error if absent; later terms may be preceded
     * by ',' or '/'. The loop stops at the end, ';', '}', !important or ')', and consumes any
     * other token, reporting it only in strict mode. Example: "1px solid red" gives three terms
     * and stops at ';'. Always returns true.
     */
    protected boolean parseTermList(final boolean strict, boolean nameValuePairSyntax) {
        final PsiBuilder.Marker termList = createCompositeElement();

        boolean taken = parseTerm(strict, nameValuePairSyntax);
        if (!taken) createTermExpectedErrorElement();
        while(true) {
            IElementType type = getTokenType();
            if (type == COMMA || type == CssElementTypes.CSS_SLASH) {
                addTokenAndSkipWhitespace();
            }
            if (parseTerm(strict, nameValuePairSyntax)) continue;
            type = getTokenType();
            if (isDone() || type == SEMICOLON || type == RBRACE || type == IMPORTANT || type == RPAREN) break;
            if(strict) createTermExpectedErrorElement();
            addToken();
        }
        termList.done(CssElementTypes.CSS_TERM_LIST);
        // When even the first term was missing, the empty list is bound with the custom binders so
        // it does not cover surrounding whitespace.
        if (!taken) {
            termList.setCustomEdgeTokenBinders(emptyBefore, emptyBeforeR);
        }
        return true;
    }

    /**
     * Returns false without consuming unless the token can start a term. A leading '+' or '-' is
     * consumed first, recording the offset where it ends, for parseNumberTerm. Then it takes an
     * identifier or hash, a url, number, string, function or expression; any other token is
     * reported and consumed once.
     */
    protected boolean doParseTerm(final boolean strict, boolean nameValuePairSyntax) {
        IElementType tokenType = getTokenType();
        if (!isIdent(tokenType) && tokenType != HASH && tokenType != NUMBER && tokenType != MINUS && tokenType != PLUS &&
            tokenType != STRING_TOKEN && tokenType != URI_START && tokenType != FUNCTION_TOKEN &&
              tokenType != CssElementTypes.CSS_EXPRESSION) {
            return false;
        }
        final PsiBuilder.Marker term = createCompositeElement();
        int minusOrPlusEndOffset = -1;
        if(tokenType == MINUS || tokenType == PLUS) {
            minusOrPlusEndOffset = myBuilder.rawTokenTypeStart(1);
            addToken();
        }
        tokenType = getTokenType();
        if(isIdent(tokenType) || tokenType == HASH) {
            addTokenAndSkipWhitespace();
            // Only for Embed(...) arguments: "a=b" becomes the identifier, '=' and a nested term,
            // all in this term node.
            if (nameValuePairSyntax && getTokenType() == CssElementTypes.CSS_EQ) {
                addTokenAndSkipWhitespace();
                parseTerm(strict);
            }
        } else if (!parseUri() &&
                   !parseNumberTerm(minusOrPlusEndOffset) &&
                   !parseString() &&
                   !parseFunction(strict) &&
                   !parseExpression() &&
                   tokenType != null) {
            createErrorElement(CssBundle.message("unexpected.token"));
            addToken();
        }
        term.done(CssElementTypes.CSS_TERM);
        return true;
    }

    private boolean parseTerm(final boolean strict) {
        return parseTerm(strict, false);
    }

    /**
     * Routes every term, including those inside functions and expressions, through the protected
     * doParseTerm, so subclasses can change term parsing in one place.
     */
    private boolean parseTerm(final boolean strict, boolean nameValuePairSyntax) {
        return doParseTerm(strict, nameValuePairSyntax);
    }

    /**
     * Parses an expression token followed by its token list up to the matching ')', as one
     * CSS_EXPRESSION node.
     */
    private boolean parseExpression() {
        if (getTokenType() != CssElementTypes.CSS_EXPRESSION) return false;

        final PsiBuilder.Marker expression = createCompositeElement();
        addTokenAndSkipWhitespace();
        parseExpressionTokenList();
        expression.done(CssElementTypes.CSS_EXPRESSION);
        return true;
    }

    /**
     * Token types that parseExpressionTokenList consumes one at a time as operators rather than as
     * terms; the function token is among them and marks that a function was seen.
     */
    private static boolean isCssExpressionType(IElementType type) {
        return type == CssElementTypes.CSS_COLON ||
                type == CssElementTypes.CSS_EQ ||
                type == CssElementTypes.CSS_GT ||
                type == CssElementTypes.CSS_MINUS ||
                type == CssElementTypes.CSS_PLUS ||
                type == CssElementTypes.CSS_PERIOD ||
                type == CssElementTypes.CSS_SLASH ||
                type == CssElementTypes.CSS_BAD_CHARACTER ||
                type == CssElementTypes.CSS_FUNCTION_TOKEN;
    }

    /**
     * Tracks parenthesis depth and stops right after the ')' that brings it back to 0. Example:
     * "(a + b)" goes to depth 1 at '(', takes a, '+', b, and stops after ')'. Before any function
     * token, ';' or '}' also ends the list, with a ')' error if parentheses are still open.
     */
    private void parseExpressionTokenList() {
        int openParen = 0;
        boolean afterFunction = false;
        while (true) {
            IElementType type = getTokenType();
        if (isCssExpressionType(type)) {
            addTokenAndSkipWhitespace();
            if (type == CssElementTypes.CSS_FUNCTION_TOKEN) {
                afterFunction = true;
            }
        } else if (parseTerm(false, false)) {
            // do nothing
        } else {
            type = getTokenType();
                if (type == CssElementTypes.CSS_LPAREN) {
                openParen += 1;
                addToken();
            } else if (type == CssElementTypes.CSS_RPAREN) {
                openParen -= 1;
                addToken();
                if (openParen == 0) {
                    break;
                }
            } else if (isDone() || (type == SEMICOLON || type == RBRACE) && !afterFunction) {
                if (openParen > 0) {
                    addRParenOrError();
                }
                break;
            } else {
                addToken();
            }
        }
        }
    }

    /**
     * The name is read before the token is consumed; "Embed", in any case, switches the arguments
     * to name=value syntax.
     */
    protected boolean parseFunction(final boolean strict) {
        if (getTokenType() != FUNCTION_TOKEN) return false;

        final PsiBuilder.Marker function = createCompositeElement();
        String name = getTokenText();
        // The function token and then the next token are consumed without checking the second
        // one's type, before the arguments are parsed.
        addToken();
        addTokenAndSkipWhitespace();
        parseTermList(strict, // arguments of Embed(...) use name=value pairs
                      "Embed".equalsIgnoreCase(name));
        addRParenOrError();

        function.done(CssElementTypes.CSS_FUNCTION);
        return true;
    }

    /**
     * Same shape as parseFunction, but the arguments are selector-like pseudo terms, as inside
     * ":not(...)" or ":nth-child(...)".
     */
    private boolean parsePseudoFunction() {
        if (getTokenType() != FUNCTION_TOKEN) return false;

        final PsiBuilder.Marker function = createCompositeElement();
        addToken();
        addTokenAndSkipWhitespace();
        parsePseudoTermList();
        addRParenOrError();

        function.done(CssElementTypes.CSS_FUNCTION);
        return true;
    }

    /**
     * Parses an+b forms: it accepts a start of number, sign or the identifier "n" (any case), so
     * another identifier such as "odd" returns false and is parsed as a plain identifier. Example:
     * "2n+1" takes 2 and n, then + and 1, and ends at ')'; "2n 1" reports "'+' or '-' expected" at
     * the 1.
     */
    private boolean parsePseudoExpression() {
        if (!isIdent() && NUMBER != getTokenType() && PLUS != getTokenType() && MINUS != getTokenType()) {
            return false;
        }
        if (isIdent() && !"n".equalsIgnoreCase(getTokenText())) {
            return false;
        }
        final PsiBuilder.Marker expression = createCompositeElement();
        boolean op = false;
        while (true) {
            final IElementType tokenType = getTokenType();
            if (MINUS == tokenType || PLUS == tokenType || NUMBER == tokenType || isIdent(tokenType)) {
                if (MINUS == tokenType || PLUS == tokenType) {
                    addTokenAndSkipWhitespace();
                    if (NUMBER == getTokenType()) {
                        addTokenAndSkipWhitespace(); // two token numbers are correct!
                    }
                    if (isIdent()) {
                        addTokenAndSkipWhitespace();
                    }
                    op = true;
                } else if (NUMBER == tokenType) {
                    if (op) {
                        createErrorElement("'+' or '-' expected");
                    }
                    addTokenAndSkipWhitespace();
                    if (isIdent()) {
                        addTokenAndSkipWhitespace();
                    }
                    op = true;
                } else if (isIdent()) {
                    if (op) {
                        createErrorElement("'+' or '-' expected");
                    }
                    addTokenAndSkipWhitespace();
                }
            } else {
                break;
            }
        }
        // True only when the expression is followed by ')'; otherwise it is rolled back and the
        // caller parses the tokens again as a plain term.
        if (RPAREN != getTokenType()) {
            expression.rollbackTo();
            return false;
        }
        expression.done(CssElementTypes.CSS_EXPRESSION);
        return true;
    }

    /**
     * Returns false without consuming unless the token can start a pseudo term. It tries an+b
     * first, then an identifier or hash optionally followed by an attribute, then an attribute,
     * pseudo or class; so ":not(.a)" yields a class and ":not(:hover)" a pseudo inside the term.
     */
    private boolean parsePseudoTerm() {
        IElementType tokenType = getTokenType();
        if (!isIdent(tokenType) && tokenType != HASH && tokenType != PERIOD && tokenType != COLON &&
            tokenType != LBRACKET && tokenType != NUMBER && tokenType != PLUS && tokenType != MINUS) {
            return false;
        }
        final PsiBuilder.Marker term = createCompositeElement();

        tokenType = getTokenType();
        if (!parsePseudoExpression()) {
            if(isIdent(tokenType) || tokenType == HASH) {
                addTokenAndSkipWhitespace();
                parseAttribute();
            } else if(!parseAttribute() && !parsePseudo() && !parseClass() &&
                      tokenType != null) {
                createErrorElement(CssBundle.message("unexpected.token"));
                addToken();
            }
        }

        term.done(CssElementTypes.CSS_TERM);
        return true;
    }

    /**
     * Like parseTermList but only commas separate terms and any non-term token is always reported
     * before it is consumed.
     */
    private void parsePseudoTermList() {
        final PsiBuilder.Marker termList = createCompositeElement();

        boolean taken = parsePseudoTerm();
        if (!taken) createTermExpectedErrorElement();
        while(true) {
            IElementType type = getTokenType();
            if (type == COMMA) {
                addTokenAndSkipWhitespace();
            }
            if (parsePseudoTerm()) continue;
            type = getTokenType();
            if (isDone() || type == SEMICOLON || type == RBRACE || type == IMPORTANT || type == RPAREN) break;
            createTermExpectedErrorElement();
            addToken();
        }
        termList.done(CssElementTypes.CSS_TERM_LIST);
    }

    /**
     * Accepts a URL token starting with "#{", then a string and a closing URL token ending in '}',
     * consuming them without a node of their own; it returns true once the "#{" token is consumed,
     * even if the later parts are missing.
     */
    private boolean parseJsfResource() { // #{resource['images:arrow.png']}
        if (getTokenType() != CssElementTypes.CSS_URL) return false;
        String tokenText = getTokenText();
        if (tokenText != null && tokenText.startsWith("#{")) {
            addToken();
            if (getTokenType() != STRING_TOKEN) return true;
            addToken();
            if (getTokenType() == CssElementTypes.CSS_URL) {
                tokenText = getTokenText();
                 if (tokenText != null && tokenText.endsWith("}")) {
                     addToken();
                 }
            }
            return true;
        }
        return false;
    }

    /**
     * Hook for custom url(...) contents; returning false here makes parseUri try a string, a
     * resource reference and then a plain URL token.
     */
    protected boolean parseUriContent() {
        return false;
    }

    /**
     * Parses the url start token, '(' and the content, then ')'; missing pieces add errors but
     * CSS_URI is always produced.
     */
    private boolean parseUri() {
        if (getTokenType() != URI_START) return false;

        final PsiBuilder.Marker uri = createCompositeElement();
        addToken();
        addTokenOrError(CssElementTypes.CSS_LPAREN, "'('", false);
        if (!parseUriContent() && !parseString() && !parseJsfResource()) {
            if (getTokenType() == CssElementTypes.CSS_URL) {
                addToken();
            } else {
                createErrorElement(CssBundle.message("expected.a.string.or.a.url"));
            }
        }
        addRParenOrError();

        uri.done(CssElementTypes.CSS_URI);
        return true;
    }

    /**
     * A sign must touch the number: when the number does not start where the sign ended, it
     * returns true without consuming, so the term holds only the sign and the number becomes the
     * next term. Example: "- 5" leaves 5 separate. A unit identifier or '%' joins only when
     * adjacent: "10px" is one number term, "10 px" is not.
     */
    private boolean parseNumberTerm(final int minusPlusEndOffset) {
        if (getTokenType() != NUMBER) return false;
        if (minusPlusEndOffset != -1 && minusPlusEndOffset != myBuilder.getCurrentOffset()) {
            return true;
        }
        final PsiBuilder.Marker numberTerm = createCompositeElement();
        int numberEnd = myBuilder.rawTokenTypeStart(1);
        addToken();
        IElementType tokenType = getTokenType();
        int identStart = myBuilder.getCurrentOffset();
        if((isIdent(tokenType) || tokenType == CssElementTypes.CSS_PERCENT) && numberEnd == identStart) {
            addToken();
        }
        numberTerm.done(CssElementTypes.CSS_NUMBER_TERM);
        return true;
    }

    /**
     * Sets the static flag, so the change applies to every parser instance at once, including ones
     * already created.
     */
    public static void setDoSyntaxErrorReporting(final boolean enabled) {
        doSyntaxErrorReporting = enabled;
    }
}
