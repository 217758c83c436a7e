/*
 * Plugs the EL language into the platform's parsing pipeline. It supplies the lexer, the
 * whitespace token set (the comment and string-literal sets are empty), a parser, the file PSI,
 * and a factory that maps each AST node type to its PSI wrapper class. The parser hands off to
 * ELExpressionParsing repeatedly until input ends. It wraps the result in one or two root nodes,
 * chosen by a context node stored in the builder's user data. createElement is called for each
 * composite node the parser builds, so every element type the parsing produces must have a branch
 * there, with the holder type as the final case.
 */
package com.intellij.psi.impl.source.jsp.el;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageUtil;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.ELLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.jsp.el.impl.ELBinaryExpressionImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELConditionalExpressionImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELExpressionHolderImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELFunctionCallExpressionImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELLiteralExpressionImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELMethodCallExpressionImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELParameterListImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELParenthesizedExpressionImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELSelectExpressionImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELSliceExpressionImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELUnaryExpressionImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELVariableImpl;
import com.intellij.psi.jsp.ELElementType;
import com.intellij.psi.jsp.el.ELTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class ELParserDefinition implements ParserDefinition {
  /**
   * Built once and shared; tokens in this set are treated as whitespace by the builder rather than
   * becoming children of parsed expressions.
   */
  private static final TokenSet ourWhitespaces = TokenSet.create(ELTokenType.JSP_EL_WHITESPACE);
  @NotNull
  public Lexer createLexer(Project project) {
    return new ELLexer();
  }

  public IFileElementType getFileNodeType() {
    return ELElementType.EL_FILE;
  }


  @NotNull
  public TokenSet getWhitespaceTokens() {
    return ourWhitespaces;
  }

  @NotNull
  public TokenSet getCommentTokens() {
    return TokenSet.EMPTY;
  }

  @NotNull
  public TokenSet getStringLiteralElements() {
    return TokenSet.EMPTY;
  }

  @NotNull
  public PsiParser createParser(final Project project) {
    return new PsiParser() {
      @NotNull
      public ASTNode parse(IElementType root, PsiBuilder builder) {
        // The context node comes from the builder's user data. When it is an EL_FILE node, the
        // parse is nested under a file, so an extra marker level is opened.
        final ASTNode contextNode = builder.getUserData(ELElementType.ourContextNodeKey);
        boolean elUnderFile = contextNode != null && contextNode.getElementType() == ELElementType.EL_FILE;
        final PsiBuilder.Marker rootMarker = builder.mark();
        // fileMarker is opened after rootMarker, so it must be closed first; markers are closed
        // innermost first.
        final PsiBuilder.Marker fileMarker = elUnderFile ? builder.mark() : null;

        // Each pass parses one expression, so this loop relies on parseExpression consuming at
        // least one token per call.
        while(!builder.eof()) {
          new ELExpressionParsing().parseExpression(builder);
        }

        // In the nested case the inner node takes the requested root type and the outer one
        // becomes EL_FILE, giving EL_FILE > root > expressions. Otherwise a single root node holds
        // the expressions directly.
        if (fileMarker != null) {
          fileMarker.done(root);
          rootMarker.done(ELElementType.EL_FILE);
        } else {
          rootMarker.done(root);
        }

        // Closing rootMarker completes the tree, and the assert records that a tree is expected
        // here.
        final ASTNode tree = builder.getTreeBuilt();
        assert tree != null;
        return tree;
      }
    };
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    // Anonymous file class: init sets EL_FILE as the file node type and JSP_EL_HOLDER as its
    // content type. It reports JSP as its file type rather than a type of its own.
    return new PsiFileBase(viewProvider, ELLanguage.INSTANCE) {
      {
        init(ELElementType.EL_FILE, ELElementType.JSP_EL_HOLDER);
      }
      @NotNull
      public FileType getFileType() {
        return StdFileTypes.JSP;
      }
    };
  }

  /**
   * Creates a fresh ELLexer on every call and lets LanguageUtil check, by lexing the joined token
   * texts, whether the two tokens need a space between them.
   */
  public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) {
    Lexer lexer = createLexer(left.getPsi().getProject());
    return LanguageUtil.canStickTokensTogetherByLexer(left, right, lexer);
  }

  @NotNull
  public PsiElement createElement(ASTNode node) {
    // Each type matches at most one branch, so the order of checks does not change the result. Any
    // type not listed reaches the assert, and when assertions are off it is wrapped as
    // ELExpressionHolderImpl anyway.
    final IElementType elementType = node.getElementType();
    if (elementType == ELElementType.JSP_EL_UNARY_EXPRESSION) return new ELUnaryExpressionImpl(node);
    if (elementType == ELElementType.JSP_EL_LITERAL) return new ELLiteralExpressionImpl(node);
    if (elementType == ELElementType.JSP_EL_VARIABLE) return new ELVariableImpl(node);
    if (elementType == ELElementType.JSP_EL_BINARY_EXPRESSION) return new ELBinaryExpressionImpl(node);
    if (elementType == ELElementType.JSP_EL_CONDITIONAL_EXPRESSION) return new ELConditionalExpressionImpl(node);
    if (elementType == ELElementType.JSP_EL_PARENTHESIZED_EXPRESSION) return new ELParenthesizedExpressionImpl(node);
    if (elementType == ELElementType.JSP_EL_FUNCTION_CALL_EXPRESSION) return new ELFunctionCallExpressionImpl(node);
    if (elementType == ELElementType.JSP_EL_FUNCTION_CALL_PARAM_LIST) return new ELParameterListImpl(node);
    if (elementType == ELElementType.JSP_EL_SELECT_EXPRESSION) return new ELSelectExpressionImpl(node);
    if (elementType == ELElementType.JSP_EL_METHOD_CALL_EXPRESSION) return new ELMethodCallExpressionImpl(node);
    if (elementType == ELElementType.JSP_EL_SLICE_EXPRESSION) return new ELSliceExpressionImpl(node);
    assert elementType == ELElementType.JSP_EL_HOLDER : "Unknown element: " + elementType;
    return new ELExpressionHolderImpl(node);
  }
}
