/*
 * Supplies the JavaInJspProvider that JSP code uses for its embedded-Java needs: charsets, lexing,
 * highlighting, PSI files, references and quote handling. getInstance takes the first extension
 * registered under the extension point. When none is registered, it falls back to a built-in
 * provider that treats Java as plain text and answers each query with an empty or negative result.
 * getJavaLanguage forwards to whichever provider is chosen, so with no extension it returns plain
 * text.
 */
package com.intellij.lang.jsp;

import com.intellij.codeInsight.editorActions.JavaInJspQuoteHandler;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.ide.highlighter.JavaInJspHighlighter;
import com.intellij.lang.Language;
import com.intellij.lexer.EmptyLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.jsp.BaseJspFileImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspCommentImpl;
import com.intellij.psi.impl.source.jsp.jspXml.JspXmlRootTagImpl;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValue;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.xml.XmlNSDescriptor;

import java.nio.charset.Charset;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspWithOtherWorldIntegrationService {
  /**
   * One shared fallback provider serves every call made when the extension point is empty.
   */
  private static final JavaInJspProvider ourDefaultProvider = new DummyJavaInJspProvider();

  private static final ExtensionPointName<JavaInJspProvider> EP_NAME = ExtensionPointName.create("com.intellij.jsp.javaInJspProvider");

  public static JavaInJspProvider getInstance() {
    // The extension point is queried on every call rather than cached. Only the first extension is
    // used, and any later ones are ignored.
    final JavaInJspProvider[] extensions = EP_NAME.getExtensions();
    if(extensions.length > 0) {
      return extensions[0];
    }
    return ourDefaultProvider;
  }

  public static Language getJavaLanguage() {
    return getInstance().getJavaLanguage();
  }

  /**
   * Fallback in which "Java" is PlainTextLanguage. It detects no charset, lexes nothing,
   * highlights nothing, and creates no EL references.
   */
  private static class DummyJavaInJspProvider implements JavaInJspProvider {
    private final PlainTextLanguage myJavaLanguage = PlainTextLanguage.INSTANCE;
    /**
     * A single zero-length array, returned for every token by the highlighter below.
     */
    private static TextAttributesKey[] ourEmptyAttributesKey = new TextAttributesKey[0];

    @Nullable
    @Override
    public String detectCharsetAsPerJspSpec(@NotNull VirtualFile file, @NotNull byte[] data, @NotNull Language language) {
      return null;
    }

    @Nullable
    @Override
    public Charset detectCharsetAsPerJspSpec(@Nullable Project project, @Nullable VirtualFile file, @NotNull String html, @NotNull Language language) {
      return null;
    }

    @Override
    public boolean isJavaStructuralBrace(IElementType type) {
      return false;
    }

    @NotNull
    @Override
    public JavaInJspHighlighter createJavaHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile) {
      // The highlighter is an inner class, so its lexer comes from this provider's
      // createJavaLexer.
      return new MySyntaxHighlighterBase();
    }

    @NotNull
    @Override
    public Lexer createJavaLexer() {
      return new EmptyLexer();
    }

    @NotNull
    @Override
    public PsiFile createJspFile(JspxFileViewProvider viewProvider) {
      // The JSP file itself is still built normally from the view provider, even when no Java
      // support is present.
      return new BaseJspFileImpl(viewProvider);
    }

    @Override
    public PsiReference createELReference(ELExpression elVariable) {
      return null;
    }

    @Override
    public void fillInNamespaces(JspXmlRootTagImpl tag, BidirectionalMap<String, String> namespacePrefixMap, Map<String, CachedValue<XmlNSDescriptor>> namespaceMap) {
    }

    @Override
    public PsiReference[] getReferencesFromJspComment(JspCommentImpl jspComment) {
      return PsiReference.EMPTY_ARRAY;
    }

    @Override
    public IBaseJspManager getJspManagerInstance(Project project) {
      // Manager lookup is delegated to BaseJspManager for the project.
      return BaseJspManager.getInstance(project);
    }

    @Override
    public JspFileViewProviderImpl.PrefixesWithLanguage getLocalPrefixes(JspFileViewProviderImpl viewProvider, CharSequence contents) {
      // Both getLocalPrefixes overloads return a fresh, empty PrefixesWithLanguage and ignore
      // their arguments.
      return new JspFileViewProviderImpl.PrefixesWithLanguage();
    }

    @NotNull
    @Override
    public Language getJavaLanguage() {
      return myJavaLanguage;
    }

    @Override
    public void fillContextPrefixes(JspFileViewProviderImpl viewProvider, JspFileViewProviderImpl.PrefixesWithLanguage prefixes) {

    }

    @Override
    public JspFileViewProviderImpl.PrefixesWithLanguage getLocalPrefixes(JspFileViewProviderImpl viewProvider, boolean lexerBased) {
      return new JspFileViewProviderImpl.PrefixesWithLanguage();
    }

    @Override
    @NotNull
    public JavaInJspQuoteHandler createJavaInJspQuoteHandler() {
      // This quote handler claims no token type and reports no literal or quote. Its token sets
      // are empty, so Java quote handling in JSP stays inactive.
      return new JavaInJspQuoteHandler() {
        @Override
        public boolean isMine(@NotNull final IElementType tokenType) {
          return false;
        }

        @Override
        public boolean hasNonClosedLiteral(final Editor editor, final HighlighterIterator iterator, final int offset) {
          return false;
        }

        @Override
        public boolean isInsideLiteral(final HighlighterIterator iterator) {
          return false;
        }

        @Override
        public boolean isOpeningQuote(final HighlighterIterator iterator, final int offset) {
          return false;
        }

        @Override
        public boolean isClosingQuote(final HighlighterIterator iterator, final int offset) {
          return false;
        }

        @Override
        public boolean needParenthesesAroundConcatenation(final PsiElement element) {
          return false;
        }

        @Override
        public TokenSet getConcatenatableStringTokenTypes() {
          return TokenSet.EMPTY;
        }

        @Override
        public String getStringConcatenationOperatorRepresentation() {
          // The operator text is still "+", even though no string token types are declared.
          return "+";
        }

        @Override
        public TokenSet getStringTokenTypes() {
          return TokenSet.EMPTY;
        }

        @Override
        public boolean isAppropriateElementTypeForLiteral(@NotNull IElementType type) {
          return false;
        }
      };
    }

    @Override
    @NotNull
    public PsiFile createJavaFile(@NotNull final JspxFileViewProvider provider) {
      // The Java PSI file is a bare PsiFileBase in plain-text language, and its file type is the
      // one associated with that language.
      return new PsiFileBase(provider, myJavaLanguage) {
        @Override
        @NotNull
        public FileType getFileType() {
          return myJavaLanguage.getAssociatedFileType();
        }

        @Override
        public void accept(@NotNull PsiElementVisitor visitor) {
          // Visitors see only a generic file visit, with no Java-specific callback.
          visitor.visitFile(this);
        }
      };
    }

    private class MySyntaxHighlighterBase extends SyntaxHighlighterBase implements JavaInJspHighlighter {
      @NotNull
      @Override
      public Lexer getHighlightingLexer() {
        return createJavaLexer();
      }

      @NotNull
      @Override
      public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        return ourEmptyAttributesKey;
      }

      @Override
      public boolean isMine(IElementType tokenType) {
        return false;
      }
    }
  }
}
