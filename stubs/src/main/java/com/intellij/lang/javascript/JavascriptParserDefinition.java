// Stand-in for the host IDE platform's JavaScript plug-in: its parser definition. The code of a file
// (or of a <script> body or an on*="" attribute value of an HTML file, lazily parsed) is one
// JavaScript element holding the tokens; whitespace and comments are leaves of their own kinds.
package com.intellij.lang.javascript;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Unlike the JavaScript plug-in's parser definition, which builds statements and expressions of
 * many element kinds with their own PSI classes, this stub's parser wraps all tokens of a
 * non-empty file in one source element, and every composite node becomes the same plain JavaScript
 * element.
 */
public class JavascriptParserDefinition implements ParserDefinition {
    public static final IElementType WHITE_SPACE = new IElementType("JS_WHITE_SPACE", JavascriptLanguage.INSTANCE);
    public static final IElementType END_OF_LINE_COMMENT = new IElementType("JS_END_OF_LINE_COMMENT", JavascriptLanguage.INSTANCE);
    public static final IElementType C_STYLE_COMMENT = new IElementType("JS_C_STYLE_COMMENT", JavascriptLanguage.INSTANCE);
    public static final IElementType STRING_LITERAL = new IElementType("JS_STRING_LITERAL", JavascriptLanguage.INSTANCE);
    public static final IElementType CODE = new IElementType("JS_CODE", JavascriptLanguage.INSTANCE);
    public static final IElementType SOURCE_ELEMENT = new IElementType("JS_SOURCE_ELEMENT", JavascriptLanguage.INSTANCE);
    public static final IFileElementType FILE = new IFileElementType("JS_FILE", JavascriptLanguage.INSTANCE);
    /** JavaScript inside HTML: a script body or an event handler attribute's value. */
    public static final ILazyParseableElementType EMBEDDED_CONTENT = new ILazyParseableElementType("JS_EMBEDDED_CONTENT", JavascriptLanguage.INSTANCE);
    private static final TokenSet WHITE_SPACES = TokenSet.create(WHITE_SPACE);
    private static final TokenSet COMMENTS = TokenSet.create(END_OF_LINE_COMMENT, C_STYLE_COMMENT);

    @Override
    public Lexer createLexer(Project project) {
        return new JavaScriptLexer();
    }

    /** All the code as one source element; whitespace and comments at its edges stay outside it. */
    @Override
    public PsiParser createParser(Project project) {
        return (root, builder) -> {
            PsiBuilder.Marker file = builder.mark();
            if (!builder.eof()) {
                PsiBuilder.Marker code = builder.mark();
                while (!builder.eof()) builder.advanceLexer();
                code.done(SOURCE_ELEMENT);
            }
            file.done(root);
            return builder.getTreeBuilt();
        };
    }

    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @Override
    public TokenSet getWhitespaceTokens() {
        return WHITE_SPACES;
    }

    @Override
    public TokenSet getCommentTokens() {
        return COMMENTS;
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.create(STRING_LITERAL);
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        return new JSElementImpl(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new PsiFileBase(viewProvider, JavascriptLanguage.INSTANCE) {
        };
    }

    @Override
    public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
        return SpaceRequirements.MAY;
    }

    private static class JSElementImpl extends ASTWrapperPsiElement implements JSElement {
        JSElementImpl(ASTNode node) {
            super(node);
        }
    }

    /** The node factory of JavaScript: whitespace and comment leaves are elements of those kinds. */
    public static class Factory extends ASTFactory {
        @Override
        public CompositeElement createComposite(IElementType type) {
            return null;
        }

        @Override
        public LeafElement createLeaf(IElementType type, CharSequence text) {
            if (type == WHITE_SPACE) return new WhiteSpace(type, text);
            return COMMENTS.contains(type) ? new Comment(type, text) : null;
        }
    }

    private static class WhiteSpace extends LeafPsiElement implements PsiWhiteSpace {
        WhiteSpace(IElementType type, CharSequence text) {
            super(type, text);
        }
    }

    private static class Comment extends LeafPsiElement implements PsiComment {
        Comment(IElementType type, CharSequence text) {
            super(type, text);
        }
    }
}
