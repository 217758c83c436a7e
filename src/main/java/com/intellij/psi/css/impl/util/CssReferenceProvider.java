/*
 * Builds PSI references for CSS elements and caches them on each element, keyed by the element's
 * text. The references cover selectors, class and id names, pseudo-classes, import and url()
 * targets, font-family strings and plain identifiers. getReferencesByElement picks one reference
 * kind from the element's parent type, or builds a list of file references through
 * addFileReferences and genericAddUrlReferences. Those helpers strip quotes and send absolute,
 * protocol-relative, data: and template urls to a single UrlReference. CssReferenceFilter decides
 * which elements reach the provider, and isApplicableCssString limits strings to import or url
 * targets and font or font-family values.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssFileType;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTreeElementFactory;
import com.intellij.psi.css.impl.util.references.CssClassOrIdReference;
import com.intellij.psi.css.impl.util.references.CssFontFamilyReference;
import com.intellij.psi.css.impl.util.references.CssIdentifierReference;
import com.intellij.psi.css.impl.util.references.CssPseudoClassReference;
import com.intellij.psi.css.impl.util.references.CssSimpleSelectorReference;
import com.intellij.psi.css.impl.util.references.UrlReference;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.DynamicFileReferenceSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlToken;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.LinkedList;
import java.util.List;

import org.intellij.images.fileTypes.ImageFileTypeManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssReferenceProvider extends PsiReferenceProvider {
  /**
   * Cached reference array, only trusted together with the text stored under cachedRefsTextKey.
   */
  private static final Key<PsiReference[]> cachedRefsKey = Key.create("css.cached.references");
  /**
   * Element text at the moment the references were cached; a mismatch later means the element
   * changed and the references are rebuilt.
   */
  private static final Key<String> cachedRefsTextKey = Key.create("css.cached.references.text");
  /**
   * Created once at class load; these are the only file types offered for url() targets outside an
   * import.
   */
  private static final FileType[] IMAGE_FILE_TYPES = new FileType[]{ImageFileTypeManager.getInstance().getImageFileType()};

  @NotNull
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    final PsiReference[] psiReferences = element.getUserData(cachedRefsKey);
    final String originalText = element.getText();

    String text;
    // A cache hit needs both keys set and the stored text equal to the current text, so editing
    // "a.png" to "b.png" forces a rebuild.
    if (psiReferences != null && (text = element.getUserData(cachedRefsTextKey)) != null && text.equals(originalText)) {
      return psiReferences;
    }

    PsiElement parent = element.getParent();
    PsiReference reference = null;

    List<PsiReference> references = null;
    if (parent instanceof CssSimpleSelector) {
      final FileType fileType = element.getContainingFile().getFileType();
      // The second argument is false only inside HTML or XHTML files and true for any other file
      // type, including plain CSS.
      reference = new CssSimpleSelectorReference(element, fileType != StdFileTypes.HTML && fileType != StdFileTypes.XHTML);
    }
    else if (parent instanceof CssClass || parent instanceof CssIdSelector) {
      FileType fileType = element.getContainingFile().getFileType();
      // Case sensitivity comes from the containing file's type.
      reference = new CssClassOrIdReference(element, AbstractTagUtil.isCaseSensitive(fileType));
    }
    else if (parent instanceof CssPseudoClass) {
      reference = new CssPseudoClassReference(element);
    }
    else if (element instanceof CssString && element.getParent() instanceof CssImport) {
      references = new LinkedList<PsiReference>();
      addFileReferences(element, references, this, true, new FileType[]{CssFileType.INSTANCE});
    }
    else if (element instanceof CssString && element.getParent() instanceof CssUri || parent instanceof CssUri) {
      references = new LinkedList<PsiReference>();
      // The url() of an import names a stylesheet, like the string form above.
      final boolean isImport = parent.getParent() instanceof CssImport;
      // For example, url(base.css) inside an @import offers CSS files, while url(logo.png) in a
      // declaration offers image files.
      addFileReferences(element, references, this, isImport, isImport ? new FileType[]{CssFileType.INSTANCE} : IMAGE_FILE_TYPES);
    }
    else if (element instanceof CssString) {
      // Any other string, such as a quoted font name, becomes a font-family reference.
      reference = new CssFontFamilyReference((CssString)element);
    }
    else {
      reference = new CssIdentifierReference(element);
    }

    // Every branch above sets exactly one of reference or references, so the other is null here.
    final PsiReference[] result = reference != null ? new PsiReference[]{reference} : references.toArray(new PsiReference[references.size()]);

    // Both keys are written together so the next call with unchanged text returns this same array.
    element.putUserData(cachedRefsKey, result);
    element.putUserData(cachedRefsTextKey, originalText);

    return result;
  }

  /**
   * When the text opens with a quote, one character is cut from each end and offset becomes 1. For
   * example, 'img/a.png' (11 chars) becomes substring(1, 10) = img/a.png. A lone quote yields an
   * empty string, so no references are added.
   */
  static void addFileReferences(PsiElement element, List<PsiReference> result, PsiReferenceProvider provider, boolean isImport, @Nullable FileType[] suitableFileTypes) {
    String text = element.getText();
    int offset = text.length() > 0 && (text.charAt(0) == '\'' || text.charAt(0) == '\"')? 1: 0;
    text = text.substring(offset, text.length() > offset? text.length() - offset: text.length());

    if (text.length() > 0) {
      genericAddUrlReferences(element, text, offset, isImport, result, provider, suitableFileTypes);
    }
  }

  @Nullable
  private static PsiElement getFirstUrlToken(PsiElement parent) {
    PsiElement current = parent.getFirstChild();

    while(current != null) {
      if (current instanceof XmlToken && ((XmlToken)current).getTokenType() == CssElementTypes.CSS_URL) {
        return current;
      }
      current = current.getNextSibling();
    }
    return null;
  }

  /**
   * Adds either one UrlReference for external, inline or template urls, or a file reference set
   * for a path. The offset tells the reference set where the path starts inside the element's
   * text.
   */
  static void genericAddUrlReferences(PsiElement element,
                                      String text,
                                      int offset,
                                      boolean isImport,
                                      List<PsiReference> result,
                                      PsiReferenceProvider provider,
                                      @Nullable FileType[] suitableFileTypes) {
    // Do not process template urls like url(#{...})
    PsiElement parent = element.getParent();
    if (parent instanceof CssUri) {
      PsiElement firstUrl = getFirstUrlToken(parent);
      // This check uses the raw url token of the parent, so the element is skipped even when the
      // stripped text does not start with "#{".
      if (firstUrl != null && firstUrl.getText().startsWith("#{")) return;
    }

    if (text.startsWith("http://") || text.startsWith("https://")  || text.startsWith("//") ||  text.startsWith("data:") ||
        text.startsWith("#{")) {
      // An import's UrlReference gets the CSS file type and false for the last flag; any other
      // gets a null type and true.
      result.add(new UrlReference(element, isImport ? CssFileType.INSTANCE: null, !isImport));
      return;
    }

    // A path such as img/icons/a.png is split by the reference set into one reference per segment,
    // restricted to suitableFileTypes.
    DynamicFileReferenceSet referenceSet = new DynamicFileReferenceSet(text, element, offset, provider, true, suitableFileTypes);

    ContainerUtil.addAll(result, referenceSet.getAllReferences());
  }

  /**
   * Accepts elements only in CSS files or in files that support embedded CSS. Tokens are then
   * judged by their parent, strings by isApplicableCssString, and every CssUri or CssFunction
   * element is accepted.
   */
  public static class CssReferenceFilter implements ElementFilter {
    /**
     * Punctuation token types that never receive references.
     */
    private static final TokenSet NAMELESS_TOKENS = TokenSet.create(CssElementTypes.CSS_URI_START, CssElementTypes.CSS_LPAREN,
                                                                    CssElementTypes.CSS_RPAREN, CssElementTypes.CSS_PERIOD, CssElementTypes.CSS_COLON);

    public boolean isAcceptable(Object element, PsiElement context) {
      PsiElement psiElement = (PsiElement)element;
      FileType fileType = psiElement.getContainingFile().getFileType();

      // Outside CSS files, an element is accepted only where embedded CSS is supported.
      if (fileType != CssFileType.INSTANCE) {
        if (!CssSupportLoader.isInFileThatSupportsEmbeddedCss(psiElement)) return false;
      }

      if (element instanceof CssTreeElementFactory.CssTokenImpl) {
        // Punctuation names nothing, so it gets no references.
        if (NAMELESS_TOKENS.contains(psiElement.getNode().getElementType())) return false;
        PsiElement parent = psiElement.getParent();

        if (parent instanceof CssDeclaration ||
            parent instanceof CssSimpleSelector ||
            parent instanceof CssClass ||
            parent instanceof CssIdSelector ||
            parent instanceof CssPseudoClass ||
            parent instanceof CssFunction
           ) return true;
        // A token one or two levels below a term list qualifies only if it also sits inside a
        // declaration.
        if ((parent.getParent() instanceof CssTermList || parent.getParent().getParent() instanceof CssTermList) &&
            PsiTreeUtil.getParentOfType(parent, CssDeclaration.class) != null) {
          return true;
        }
        if (parent instanceof CssUri) {
          return true;
        }

      }
      else if (element instanceof CssString && isApplicableCssString((CssString)element) ||
               element instanceof CssUri
              ) return true;
      else if (element instanceof CssFunction) {
        return true;
      }
      return false;
    }

    /**
     * Every class hint is accepted; all filtering happens in isAcceptable.
     */
    public boolean isClassAcceptable(Class hintClass) {
      return true;
    }
  }

  public static boolean isApplicableCssString(final CssString element) {
    return isCssUrlString(element) || isFontFamilyPropertyValue(element);
  }

  /**
   * The strict lookup starts from the parent, so a string inside font-family or font, such as
   * "Open Sans", qualifies.
   */
  private static boolean isFontFamilyPropertyValue(final CssString element) {
    CssDeclaration declaration = PsiTreeUtil.getParentOfType(
      element,
      CssDeclaration.class,
      true
    );

    if (declaration != null) {
      String propertyName = declaration.getPropertyName();
      return "font-family".equals(propertyName) || "font".equals(propertyName);
    }
    return false;
  }

  public static boolean isCssUrlString(final CssString element) {
    PsiElement parent = element.getParent();
    return parent instanceof CssImport || parent instanceof CssUri;
  }
}
