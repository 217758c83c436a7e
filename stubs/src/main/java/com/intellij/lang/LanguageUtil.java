// Stand-in for the host IDE platform's language helpers.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiElement;

public class LanguageUtil {
    /** MAY when the lexer reads the two tokens' joined text as the same two tokens, else MUST. */
    public static ParserDefinition.SpaceRequirements canStickTokensTogetherByLexer(ASTNode left, ASTNode right, Lexer lexer) {
        String text = left.getText() + right.getText();
        lexer.start(text);
        if (lexer.getTokenType() != left.getElementType() || lexer.getTokenEnd() != left.getTextLength()) return ParserDefinition.SpaceRequirements.MUST;
        lexer.advance();
        return lexer.getTokenType() == right.getElementType() && lexer.getTokenEnd() == text.length()
                ? ParserDefinition.SpaceRequirements.MAY : ParserDefinition.SpaceRequirements.MUST;
    }

    /** Whether the element lies in a file of a template language; the stand-in host has none. */
    public static boolean isInTemplateLanguageFile(PsiElement element) {
        return false;
    }
}
