// Stand-in for the host IDE platform's parser definition of plain text: the file is one token.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * The whole range lexes as one PLAIN_TEXT token, or none when it is empty. The parser here wraps
 * all the tokens in one file node, whereas the platform's definition has no parser and throws.
 */
public class PlainTextParserDefinition implements ParserDefinition {
    private static final IFileElementType PLAIN_TEXT_FILE = new IFileElementType("PLAIN_TEXT_FILE", PlainTextLanguage.INSTANCE);
    private static final IElementType PLAIN_TEXT = new IElementType("PLAIN_TEXT", PlainTextLanguage.INSTANCE);

    @Override
    public Lexer createLexer(Project project) {
        return new LexerBase() {
            private CharSequence myBuffer;
            private int myStart;
            private int myEnd;
            private boolean myDone;

            public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
                myBuffer = buffer;
                myStart = startOffset;
                myEnd = endOffset;
                myDone = startOffset == endOffset;
            }

            public int getState() {
                return 0;
            }

            public IElementType getTokenType() {
                return myDone ? null : PLAIN_TEXT;
            }

            public int getTokenStart() {
                return myDone ? myEnd : myStart;
            }

            public int getTokenEnd() {
                return myEnd;
            }

            public void advance() {
                myDone = true;
            }

            public CharSequence getBufferSequence() {
                return myBuffer;
            }

            public int getBufferEnd() {
                return myEnd;
            }
        };
    }

    @Override
    public PsiParser createParser(Project project) {
        return (root, builder) -> {
            PsiBuilder.Marker file = builder.mark();
            while (!builder.eof()) builder.advanceLexer();
            file.done(root);
            return builder.getTreeBuilt();
        };
    }

    @Override
    public IFileElementType getFileNodeType() {
        return PLAIN_TEXT_FILE;
    }

    @Override
    public TokenSet getWhitespaceTokens() {
        return TokenSet.EMPTY;
    }

    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.EMPTY;
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    /** Plain text has no inner nodes. */
    @Override
    public PsiElement createElement(ASTNode node) {
        throw new IllegalArgumentException("no PSI for " + node.getElementType());
    }

    /** Plain text files are made by the view providers that hold them. */
    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        // The platform makes its plain text file here instead of throwing.
        throw new UnsupportedOperationException("no plain text file type");
    }

    @Override
    public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
        return SpaceRequirements.MAY;
    }
}
