/*
 * Builds the references for a path string inside a PSI element. If the element's first
 * outer-language child has exactly the unquoted string as its text, the result is at most one soft
 * reference over that child. That reference resolves through the file reference of a matching
 * URL-decorating tag. In every other case the work is handed to an ordinary FileReferenceSet. The
 * array is computed once in the constructor and returned as is by getAllReferences.
 */
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.xml.util.XmlUtil;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DynamicFileReferenceSet {
  /**
   * Set only by the constructor. It stays FileReference.EMPTY when an outer child exists but no
   * tag reference matches, and is null only until the FileReferenceSet fallback fills it.
   */
  private PsiReference[] myReferences;

  public DynamicFileReferenceSet(String str,
                                 PsiElement element,
                                 int startInElement,
                                 PsiReferenceProvider provider,
                                 boolean isCaseSensitive, @Nullable final FileType[] suitableFileTypes) {
    // Defaults allowEmptyFileReferenceAtEnd to true.
    this(str, element, startInElement, provider, isCaseSensitive, true, suitableFileTypes);
  }

  public DynamicFileReferenceSet(String str,
                                 PsiElement element,
                                 int startInElement,
                                 PsiReferenceProvider provider,
                                 boolean isCaseSensitive,
                                 boolean allowEmptyFileReferenceAtEnd, @Nullable final FileType[] suitableFileTypes) {
    OuterLanguageElement foundChild = null;
    // Only the first OuterLanguageElement among the direct children is considered; any later ones
    // are ignored.
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!(child instanceof OuterLanguageElement)) continue;
      foundChild = (OuterLanguageElement)child;
      break;
    }

    if (foundChild != null) {
      // Assigning EMPTY here blocks the FileReferenceSet fallback below, so an element with an
      // outer child gets no references unless the match succeeds.
      myReferences = FileReference.EMPTY;

      final String value = StringUtil.stripQuotesAroundValue(str);
      // The whole unquoted value must equal the child's text; a string that only partly consists
      // of outer-language text yields no references.
      if (value.equals(foundChild.getText())) {
        final OuterLanguageElement outerElement = foundChild;
        final FileReference elementReference = getReference(element.getContainingFile(), outerElement);

        if (elementReference != null) {
          myReferences = new PsiReference[] {
            new PsiReference() {
              // Cached tag reference, looked up again in resolve once its element is no longer
              // valid.
              PsiReference fileReference = elementReference;

              public PsiElement getElement() {
                return outerElement;
              }

              public TextRange getRangeInElement() {
                // Spans the entire outer element, so getCanonicalText returns its full text.
                return new TextRange(0, outerElement.getTextLength());
              }

              @Nullable
              public PsiElement resolve() {
                // The lookup may still fail after re-fetching, in which case resolve returns null.
                if (fileReference == null || !fileReference.getElement().isValid()) {
                  fileReference = getReference(outerElement.getContainingFile(), outerElement);
                }
                if (fileReference != null) {
                  return fileReference.resolve();
                }
                return null;
              }

              @NotNull
              public String getCanonicalText() {
                return getRangeInElement().substring(getElement().getText());
              }

              // Renaming and binding leave the text untouched and just hand back the outer
              // element.
              public PsiElement handleElementRename(String newElementName) {
                return getElement();
              }

              public PsiElement bindToElement(@NotNull PsiElement element) {
                return getElement();
              }

              public boolean isReferenceTo(PsiElement element) {
                return false;
              }

              @NotNull
              public Object[] getVariants() {
                return ArrayUtil.EMPTY_OBJECT_ARRAY;
              }

              // Marked soft, so failing to resolve is not treated as an error.
              public boolean isSoft() {
                return true;
              }
            }
          };
        }
      }
    }

    if (myReferences == null) {
      final FileReferenceSet fileReferenceSet = new FileReferenceSet(str, element, startInElement, provider, isCaseSensitive, allowEmptyFileReferenceAtEnd, suitableFileTypes);
      myReferences = fileReferenceSet.getAllReferences();
    }
  }

  @Nullable
  private static FileReference getReference(final PsiFile file, final PsiElement outerElement) {
    // Finds the leaf at the outer element's text offset in the given file and climbs to its
    // enclosing XML tag.
    PsiElement elementAt = file.findElementAt(outerElement.getTextOffset());
    XmlTag tag = PsiTreeUtil.getParentOfType(elementAt, XmlTag.class);
    // The tag must be outside the JSP page namespace, be a recognised URL tag, cover exactly the
    // outer element's range and carry a single attribute.
    if (tag != null &&
        !"http://java.sun.com/JSP/Page".equals(tag.getNamespace()) &&
        isUrlDecoratingCustomTag(tag) &&
        tag.getTextRange().equals(outerElement.getTextRange()) &&
        tag.getAttributes().length == 1) {
      final XmlAttributeValue valueElement = tag.getAttributes()[0].getValueElement();
      if (valueElement == null) return null;
      PsiReference[] elementReferences = valueElement.getReferences();
      if (elementReferences.length > 0) {
        // Only the value's last reference is used, and only if it is a FileReference; otherwise
        // null is returned.
        final PsiReference elementReference = elementReferences[elementReferences.length - 1];
        if (elementReference instanceof FileReference) return (FileReference)elementReference;
      }
    }
    return null;
  }

  private static boolean isUrlDecoratingCustomTag(final XmlTag tag) {
    final String localName = tag.getLocalName();

    if ("url".equals(localName)) {
      // binarySearch relies on JSTL_CORE_URIS being sorted; a non-negative index means the tag's
      // namespace is in that array.
      return Arrays.binarySearch(XmlUtil.JSTL_CORE_URIS, tag.getNamespace()) >= 0;
    } else if ("rewrite".equals(localName)) {
      final String namespace = tag.getNamespace();
      return "http://struts.apache.org/tags-html".equals(namespace);
    }

    return false;
  }

  public PsiReference[] getAllReferences() {
    // Returns the internal array itself, so callers share it with this object.
    return myReferences;
  }
}
