/*
 * Holds the CSS element types: lexer tokens, PSI composite node types, and two lazily parsed
 * chameleon types, one for a whole stylesheet and one for a brace-delimited declaration block.
 * Whitespace and bad characters reuse the platform's shared token types. The declaration-block
 * type decides whether an edited block may be reparsed alone by checking its brace balance in
 * getErrorsCount. Inside an attribute value of a namespace-prefixed XML tag, that block stays one
 * unparsed attribute-value token. Token sets for comments and whitespace finish the list.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.TokenType;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.impl.source.tree.Factory;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IErrorCounterReparseableElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.IReparseableElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.CharTable;

public interface CssElementTypes {
  /**
   * Token types produced by the CSS lexer.
   */
  IElementType CSS_IDENT = new CssElementTypeImpl("CSS_IDENT");
  IElementType CSS_LBRACE = new CssElementTypeImpl("CSS_LBRACE");
  IElementType CSS_RBRACE = new CssElementTypeImpl("CSS_RBRACE");
  IElementType CSS_COLON =  new CssElementTypeImpl("CSS_COLON");
  IElementType CSS_SEMICOLON = new CssElementTypeImpl("CSS_SEMICOLON");
  IElementType CSS_NUMBER = new CssElementTypeImpl("CSS_NUMBER");
  IElementType CSS_COMMA = new CssElementTypeImpl("CSS_COMMA");
  IElementType CSS_PERCENT = new CssElementTypeImpl("CSS_PERCENT");
  IElementType CSS_PERIOD = new CssElementTypeImpl("CSS_PERIOD");
  IElementType CSS_GT = new CssElementTypeImpl("CSS_GT");
  IElementType CSS_PLUS = new CssElementTypeImpl("CSS_PLUS");
  IElementType CSS_ASTERISK = new CssElementTypeImpl("CSS_ASTERISK");
  IElementType CSS_HASH = new CssElementTypeImpl("CSS_HASH");

  IElementType CSS_COMMENT = new CssElementTypeImpl("CSS_COMMENT");
  IElementType CSS_MINUS = new CssElementTypeImpl("CSS_MINUS");
  IElementType CSS_STRING_TOKEN = new CssElementTypeImpl("CSS_STRING_TOKEN");
  IElementType CSS_LBRACKET = new CssElementTypeImpl("CSS_LBRACKET");
  IElementType CSS_RBRACKET = new CssElementTypeImpl("CSS_RBRACKET");
  IElementType CSS_TILDA = new CssElementTypeImpl("CSS_TILDA");
  IElementType CSS_EQ = new CssElementTypeImpl("CSS_EQ");
  IElementType CSS_IMPORTANT = new CssElementTypeImpl("CSS_IMPORTANT");
  IElementType CSS_URI_START = new CssElementTypeImpl("CSS_URI_START");
  IElementType CSS_URL = new CssElementTypeImpl("CSS_URL");
  IElementType CSS_MEDIA_SYM = new CssElementTypeImpl("CSS_MEDIA_SYM");
  IElementType CSS_PAGE_SYM = new CssElementTypeImpl("CSS_PAGE_SYM");

  /**
   * Alias of the platform whitespace type, so whitespace from this lexer is treated like
   * whitespace from any other language.
   */
  IElementType CSS_WHITE_SPACE = TokenType.WHITE_SPACE;

  IElementType CSS_CDO = new CssElementTypeImpl("CSS_CDO");
  IElementType CSS_CDC = new CssElementTypeImpl("CSS_CDC");
  IElementType CSS_IMPORT_SYM = new CssElementTypeImpl("CSS_IMPORT_SYM");
  IElementType CSS_INCLUDES = new CssElementTypeImpl("CSS_INCLUDES");
  IElementType CSS_BEGINS_WITH = new CssElementTypeImpl("CSS_BEGINS_WITH");
  IElementType CSS_ENDS_WITH = new CssElementTypeImpl("CSS_ENDS_WITH");
  IElementType CSS_CONTAINS = new CssElementTypeImpl("CSS_CONTAINS");
  IElementType CSS_DASHMATCH = new CssElementTypeImpl("CSS_DASHMATCH");
  IElementType CSS_PIPE = new CssElementTypeImpl("CSS_PIPE");
  IElementType CSS_SLASH = new CssElementTypeImpl("CSS_SLASH");

  IElementType CSS_LPAREN = new CssElementTypeImpl("CSS_LPAREN");
  IElementType CSS_RPAREN = new CssElementTypeImpl("CSS_RPAREN");
  IElementType CSS_FUNCTION_TOKEN = new CssElementTypeImpl("CSS_FUNCTION_TOKEN");
  IElementType CSS_CHARSET_SYM = new CssElementTypeImpl("CSS_CHARSET_SYM");
  IElementType CSS_FONTFACE_SYM = new CssElementTypeImpl("CSS_FONTFACE_SYM");
  IElementType CSS_NAMESPACE_SYM = new CssElementTypeImpl("CSS_NAMESPACE_SYM");
  IElementType CSS_ATKEYWORD = new CssElementTypeImpl("CSS_ATKEYWORD");


  /**
   * Composite node types built by the parser.
   */
  IElementType CSS_RULESET = new CssElementTypeImpl("CSS_RULESET");
  IElementType CSS_DECLARATION = new CssElementTypeImpl("CSS_DECLARATION");
  IElementType CSS_TERM = new CssElementTypeImpl("CSS_TERM");
  IElementType CSS_NUMBER_TERM = new CssElementTypeImpl("CSS_NUMBER_TERM");
  IElementType CSS_TERM_LIST = new CssElementTypeImpl("CSS_TERM_LIST");
  IElementType CSS_SELECTOR_LIST = new CssElementTypeImpl("CSS_SELECTOR_LIST");
  IElementType CSS_SELECTOR = new CssElementTypeImpl("CSS_SELECTOR");
  IElementType CSS_SIMPLE_SELECTOR = new CssElementTypeImpl("CSS_SIMPLE_SELECTOR");
  IElementType CSS_SELECTOR_SUFFIX_LIST = new CssElementTypeImpl("CSS_SELECTOR_SUFFIX_LIST");
  IElementType CSS_CLASS = new CssElementTypeImpl("CSS_CLASS");
  IElementType CSS_PSEUDO_CLASS = new CssElementTypeImpl("CSS_PSEUDO_CLASS");
  IElementType CSS_ATTRIBUTE = new CssElementTypeImpl("CSS_ATTRIBUTE");
  IElementType CSS_URI = new CssElementTypeImpl("CSS_URI");
  IElementType CSS_ID_SELECTOR = new CssElementTypeImpl("CSS_ID_SELECTOR");
  IElementType CSS_MEDIA = new CssElementTypeImpl("CSS_MEDIA");
  IElementType CSS_MEDIUM_LIST = new CssElementTypeImpl("CSS_MEDIUM_LIST");
  IElementType CSS_MEDIA_QUERY = new CssElementTypeImpl("CSS_MEDIA_QUERY");
  IElementType CSS_MEDIA_EXPRESSION_LIST = new CssElementTypeImpl("CSS_MEDIA_EXPRESSION_LIST");
  IElementType CSS_MEDIA_EXPRESSION = new CssElementTypeImpl("CSS_MEDIA_EXPRESSION");
  IElementType CSS_PAGE = new CssElementTypeImpl("CSS_PAGE");
  IElementType CSS_PSEUDO_ELEMENT = new CssElementTypeImpl("CSS_PSEUDO_ELEMENT");
  IElementType CSS_IMPORT_LIST = new CssElementTypeImpl("CSS_IMPORT_LIST");
  IElementType CSS_IMPORT = new CssElementTypeImpl("CSS_IMPORT");
  IElementType CSS_RULESET_LIST = new CssElementTypeImpl("CSS_RULESET_LIST");
  IElementType CSS_STRING = new CssElementTypeImpl("CSS_STRING");
  IElementType CSS_FUNCTION = new CssElementTypeImpl("CSS_FUNCTION");
  IElementType CSS_EXPRESSION = new CssElementTypeImpl("CSS_EXPRESSION");
  IElementType CSS_CHARSET = new CssElementTypeImpl("CSS_CHARSET");
  IElementType CSS_FONTFACE = new CssElementTypeImpl("CSS_FONTFACE");
  IElementType CSS_PSEUDO_PAGE = new CssElementTypeImpl("CSS_PSEUDO_PAGE");
  IElementType CSS_BAD_AT_RULE = new CssElementTypeImpl("CSS_BAD_AT_RULE");
  IElementType CSS_BLOCK = new CssElementTypeImpl("CSS_BLOCK");
  IElementType CSS_ATTRIBUTE_RSIDE = new CssElementTypeImpl("CSS_ATTRIBUTE_RSIDE");
  /**
   * Alias of the platform bad-character type, used for input the lexer cannot match.
   */
  IElementType CSS_BAD_CHARACTER = TokenType.BAD_CHARACTER;

  IElementType XHTML_END_TAG_START = null;

  IElementType CSS_PROPERTY_NAME = new CssElementTypeImpl("CSS_PROPERTY_NAME");
  IElementType CSS_PROPERTY_VALUE = new CssElementTypeImpl("CSS_PROPERTY_VALUE");
  IElementType CSS_TAG_NAME = new CssElementTypeImpl("CSS_TAG_NAME");
  IElementType CSS_KEYWORD = new CssElementTypeImpl("CSS_KEYWORD");
  IElementType CSS_NAMESPACE_LIST = new CssElementTypeImpl("CSS_NAMESPACE_LIST");
  IElementType CSS_NAMESPACE = new CssElementTypeImpl("CSS_NAMESPACE");

  /**
   * Chameleon for a whole stylesheet; createNode wraps the unparsed text in a CssStylesheetImpl,
   * which is parsed when first needed.
   */
  ILazyParseableElementType CSS_STYLESHEET = new IReparseableElementType("CSS_STYLESHEET", Language.findInstance(CSSLanguage.class)) {
    // Returns true for any text, so edited stylesheet text may always be reparsed in place.
    public boolean isParsable(final CharSequence buffer,
                              Language fileLanguage,
                              Project project) {
      return true;
    }

    public ASTNode createNode(final CharSequence text){
      return new CssStylesheetImpl(text, this);
    }

    @Override
    protected Language getLanguageForParser(PsiElement psi) {
      // A language derived from CSS keeps its own parser; any other language falls back to plain
      // CSS.
      Language lang = psi.getLanguage();
      if (!lang.isKindOf(CSSLanguage.INSTANCE)) {
        lang = CSSLanguage.INSTANCE;
      }
      return lang;
    }
  };

  ILazyParseableElementType CSS_DECLARATION_BLOCK = new IErrorCounterReparseableElementType("CSS_DECLARATION_BLOCK", Language.findInstance(CSSLanguage.class)) {
    @Override
    public ASTNode parseContents(ASTNode chameleon) {
      final ASTNode parentNode = chameleon.getTreeParent();

      // Special handling applies only when the block sits directly inside an XML attribute value.
      if (parentNode instanceof XmlAttributeValue) {
        final PsiElement psi = parentNode.getPsi();
        final XmlTag tag = PsiTreeUtil.getParentOfType(psi, XmlTag.class);

        if (tag != null) {
          final String nsPrefix = tag.getNamespacePrefix();
          // A non-empty prefix, as in <x:rect style="fill:red">, makes the whole text one
          // XML_ATTRIBUTE_VALUE_TOKEN leaf with the original characters, and no CSS parse happens.
          // Unprefixed tags and other parents take the normal parse below.
          if (nsPrefix.length() > 0) {
            final CharSequence chars = chameleon.getChars();
            final CharTable chartable = SharedImplUtil.findCharTableByTree(chameleon);
            PsiManager manager = chameleon.getTreeParent().getPsi().getManager();
            return Factory.createSingleLeafElement(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, chars, chartable, manager);
          }
        }
      }

      return super.parseContents(chameleon);
    }

    @Override
    protected Language getLanguageForParser(PsiElement psi) {
      // return language of parent file by default
      final Language fileLanguage = psi.getContainingFile().getLanguage();
      if (fileLanguage.isKindOf(CSSLanguage.INSTANCE)) {
        return fileLanguage;
      }

      // fallback logic - seek for an enclosing stylesheet
      final CssStylesheet cssStylesheet = PsiTreeUtil.getParentOfType(psi.getNavigationElement(), CssStylesheet.class);

      if (cssStylesheet != null) {
        return cssStylesheet.getLanguage();
      }

      return CSSLanguage.INSTANCE;
    }

    public ASTNode createNode(final CharSequence text){
      // Chameleon node for a "{ ... }" block, parsed when first needed.
      return new CssBlockImpl(text, this);
    }

    // Scores edited text for a standalone reparse. It returns 0 only for a single balanced block
    // that ends the input, a positive count of unclosed braces if the input ends early, and
    // Integer.MIN_VALUE to reject the text outright. For example, "{a:b}" returns 0, "{a:{b}"
    // returns 1, and "x{}" or " {}" returns MIN_VALUE because the first token is not a left brace.
    public int getErrorsCount(final CharSequence seq, Language language, Project project) {
      final ParserDefinition parserDef = LanguageParserDefinitions.INSTANCE.forLanguage(language);
      // The lexer comes from the given language's parser definition, so a CSS dialect is scanned
      // with its own lexer.
      final Lexer lexer = parserDef.createLexer(project);
      lexer.start(seq);

      if(lexer.getTokenType() != CSS_LBRACE){
        return Integer.MIN_VALUE;
      }

      lexer.advance();
      int depth = 1;
      while(true){
        final IElementType type = lexer.getTokenType();
        if(type == null)
          return depth;
        // Checked before the current token is counted, so any token after the closing brace, even
        // trailing whitespace as in "{} ", rejects the text.
        if(depth == 0){
          return Integer.MIN_VALUE;
        }

        if(type == CSS_LBRACE)
          depth++;
        else if(type == CSS_RBRACE)
          depth--;
        lexer.advance();
      }
    }
  };
  IFileElementType CSS_FILE = new IFileElementType("CSS_FILE", Language.findInstance(CSSLanguage.class));

  /**
   * Token set holding the one CSS comment type; WHITESPACES below does the same for the shared
   * whitespace type.
   */
  TokenSet COMMENTS = TokenSet.create(
    CSS_COMMENT
  );

  public final TokenSet WHITESPACES = TokenSet.create(
    CSS_WHITE_SPACE
  );
}
