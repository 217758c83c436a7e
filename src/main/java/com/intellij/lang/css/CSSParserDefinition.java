/*
 * Wires CSS into the platform's parsing: createLexer and createParser give a fresh CssLexer or
 * CssParser2 on each call, the file node type is CSS_FILE, the token sets tell the builder which
 * tokens are whitespace, comments and string literals, and createFile wraps the view provider in a
 * CssFileImpl.
 */
package com.intellij.lang.css;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssFileImpl;
import com.intellij.psi.css.impl.lexing.CssLexer;
import com.intellij.psi.css.impl.parsing.CssParser2;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * How CSS is lexed and parsed: CssLexer, CssParser2, and the CSS PSI made by CssTreeElementFactory.
 */
public class CSSParserDefinition implements ParserDefinition {
  public Lexer createLexer(Project project) {
    return new CssLexer();
  }

  public PsiParser createParser(Project project) {
    // The lambda is the PsiParser: each parse builds a new CssParser2 on the given builder and
    // returns what its parse of the root yields.
    return (root, builder) -> new CssParser2(builder).parse(root);
  }

  public IFileElementType getFileNodeType() {
    return CssElementTypes.CSS_FILE;
  }

  public TokenSet getWhitespaceTokens() {
    return CssElementTypes.WHITESPACES;
  }

  public TokenSet getCommentTokens() {
    return CssElementTypes.COMMENTS;
  }

  public TokenSet getStringLiteralElements() {
    return TokenSet.create(CssElementTypes.CSS_STRING_TOKEN);
  }

  /**
   * Every CSS node is its own PSI element; only a node of another kind gets a plain wrapper.
   */
  public PsiElement createElement(ASTNode node) {
    return new ASTWrapperPsiElement(node);
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    return new CssFileImpl(viewProvider);
  }

  /**
   * MAY lets any two tokens touch or be separated, whatever their kinds.
   */
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MAY;
  }
}
