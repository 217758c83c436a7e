// Stand-in for the host IDE platform's description of how a language is lexed, parsed and wrapped in PSI.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

public interface ParserDefinition {
    Lexer createLexer(Project project);

    PsiParser createParser(Project project);

    IFileElementType getFileNodeType();

    TokenSet getWhitespaceTokens();

    TokenSet getCommentTokens();

    TokenSet getStringLiteralElements();

    PsiElement createElement(ASTNode node);

    PsiFile createFile(FileViewProvider viewProvider);

    SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right);

    enum SpaceRequirements {
        MAY,
        MUST
    }
}
