/*
 * Connects the config language to the platform. It supplies the lexer and parser, names the file
 * node type and the whitespace and comment token sets, and turns finished tree nodes into PSI
 * objects.
 */
package com.intellij.lang.apacheConfig.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lang.apacheConfig.ApacheConfigLanguage;
import com.intellij.lang.apacheConfig.lexer.ApacheConfigLexer;
import com.intellij.lang.apacheConfig.psi.ACArgument;
import com.intellij.lang.apacheConfig.psi.ACDirective;
import com.intellij.lang.apacheConfig.psi.ACElement;
import com.intellij.lang.apacheConfig.psi.ACFile;
import com.intellij.lang.apacheConfig.psi.ACSection;
import com.intellij.lang.apacheConfig.psi.ACWhitespace;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class ApacheConfigParserDefinition implements ParserDefinition {
    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new ApacheConfigLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new ApacheConfigParser(project);
    }

    @Override
    public IFileElementType getFileNodeType() {
        return ApacheConfigElementTypes.FILE;
    }

    @NotNull
    @Override
    public TokenSet getWhitespaceTokens() {
        return ApacheConfigElementTypes.WHITE_SPACES;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        return ApacheConfigElementTypes.COMMENTS;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        // No token kind is treated as a string literal, not even quoted arguments.
        return TokenSet.EMPTY;
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        // Sections, whitespace, directives and arguments each get their own PSI class. Every other
        // node, including headers and footers, becomes a generic element.
        IElementType elementType = node.getElementType();
        if (elementType == ApacheConfigElementTypes.SECTION) {
            return new ACSection(node);
        } else if (elementType == ApacheConfigElementTypes.WHITE_SPACE) {
            return new ACWhitespace(node);
        } else if (elementType == ApacheConfigElementTypes.DIRECTIVE) {
            return new ACDirective(node);
        } else if (elementType == ApacheConfigElementTypes.ARGUMENT) {
            return new ACArgument(node);
        } else {
            return new ACElement(node);
        }
    }

    @Override
    public PsiFile createFile(FileViewProvider fileViewProvider) {
        return new ACFile(fileViewProvider, ApacheConfigLanguage.INSTANCE);
    }

    @Override
    public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
        // Any two adjacent tokens may be placed with or without a space between them.
        return SpaceRequirements.MAY;
    }
}
