package com.intellij.lang.jsp;

import com.intellij.ide.highlighter.NewJspFileType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.parsing.jsp.JspLexer;
import com.intellij.psi.impl.source.parsing.jsp.JspParser;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.testFramework.LightVirtualFile;

/**
 * Parser definition of JSP pages. The parser places whitespace itself, so no token is hidden from
 * it; every node of the tree is its own PSI.
 */
public class JspParserDefinition implements ParserDefinition {
  /**
   * Created once and shared; element types are registered as they are constructed.
   */
  public static final IFileElementType JSP_FILE = new IFileElementType("JSP_FILE", NewJspLanguage.INSTANCE);

  /**
   * A JspLexer bound to a JSP file of its own, so that it reads the tag prefixes from the taglib
   * directives of the text it lexes; with no project, only "jsp".
   */
  public Lexer createLexer(Project project) {
    JspLexer lexer = new JspLexer();
    if (project != null) {
      // The holder is an empty, non-physical file that exists only to give the lexer a JSP file.
      LightVirtualFile holder = new LightVirtualFile("__dummy.jsp", NewJspFileType.INSTANCE, "");
      lexer.setFile((BaseJspFile)new JspFileViewProviderImpl(PsiManager.getInstance(project), holder, false).getPsi(NewJspLanguage.INSTANCE));
    }
    return lexer;
  }

  public PsiParser createParser(Project project) {
    return new JspParser();
  }

  public IFileElementType getFileNodeType() {
    return JSP_FILE;
  }

  public TokenSet getWhitespaceTokens() {
    // Empty, so the builder hands every token to JspParser; none are skipped as whitespace or
    // comments.
    return TokenSet.EMPTY;
  }

  public TokenSet getCommentTokens() {
    return TokenSet.EMPTY;
  }

  public TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  public PsiElement createElement(ASTNode node) {
    // Reaching this throws, so every node must get its PSI some other way.
    throw new IllegalArgumentException("no PSI for " + node.getElementType());
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    // The view provider must be a JspxFileViewProvider, or the cast fails.
    return JspWithOtherWorldIntegrationService.getInstance().createJspFile((JspxFileViewProvider)viewProvider);
  }

  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    return SpaceRequirements.MAY;
  }
}
