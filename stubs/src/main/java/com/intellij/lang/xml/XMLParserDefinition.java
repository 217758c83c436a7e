// Stand-in for the host IDE platform's parser definition of XML, also the base of the HTML and
// XHTML ones. No token is hidden from the parser: it places whitespace and comments itself.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.MarkupLexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.MarkupParser;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;

public class XMLParserDefinition implements ParserDefinition {
    private final IFileElementType myFileType;
    private final boolean myHtml;

    public XMLParserDefinition() {
        this(XmlElementType.XML_FILE, false);
    }

    protected XMLParserDefinition(IFileElementType fileType, boolean html) {
        myFileType = fileType;
        myHtml = html;
    }

    @Override
    public Lexer createLexer(Project project) {
        return new MarkupLexer(myHtml, false);
    }

    @Override
    public PsiParser createParser(Project project) {
        return new MarkupParser(myHtml);
    }

    @Override
    public IFileElementType getFileNodeType() {
        return myFileType;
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

    /** Every node of the XML tree is its own PSI. */
    @Override
    public PsiElement createElement(ASTNode node) {
        throw new IllegalArgumentException("no PSI for " + node.getElementType());
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new XmlFileImpl(viewProvider, myFileType);
    }

    @Override
    public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
        return SpaceRequirements.MAY;
    }
}
