package com.intellij.psi.css;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the html, head, body and style tags of a markup document. "Generic" tags are found by
 * local name in any namespace (so h:head counts as head), anywhere below the root; names compare
 * ignoring case unless the document's file type is case-sensitive.
 */
public class AbstractTagUtil {
  @NonNls private static final String HTML_TAG_NAME = "html";
  @NonNls private static final String HEAD_TAG_NAME = "head";
  @NonNls private static final String BODY_TAG_NAME = "body";
  @NonNls private static final String STYLE_TAG_NAME = "style";

  private AbstractTagUtil() {
  }

  /**
   * XHTML and XML are case-sensitive; HTML and the rest are not.
   */
  public static boolean isCaseSensitive(FileType fileType) {
    // The containing file's type decides. For example, "STYLE" matches style in HTML but not in
    // XHTML.
    return fileType == StdFileTypes.XHTML || fileType == StdFileTypes.XML;
  }

  @Nullable
  public static XmlTag findGenericHtmlTag(XmlDocument document) {
    // A null document gives null.
    return findTag(document, HTML_TAG_NAME);
  }

  @Nullable
  public static XmlTag findGenericHeadTag(XmlDocument document) {
    return findTag(document, HEAD_TAG_NAME);
  }

  @Nullable
  public static XmlTag findGenericBodyTag(XmlDocument document) {
    return findTag(document, BODY_TAG_NAME);
  }

  /**
   * The first style tag of the document, in document order.
   */
  @Nullable
  public static XmlTag findStyleTag(XmlDocument document) {
    return findTag(document, STYLE_TAG_NAME);
  }

  /**
   * All style tags of the document, in document order.
   */
  @NotNull
  public static List<XmlTag> findStyleTags(XmlDocument document) {
    final List<XmlTag> result = new ArrayList<XmlTag>();
    // A null document gives an empty list, never null.
    if (document != null) collectTags(document, STYLE_TAG_NAME, result, false);
    return result;
  }

  @Nullable
  private static XmlTag findTag(XmlDocument document, String name) {
    final List<XmlTag> result = new ArrayList<XmlTag>(1);
    if (document != null) collectTags(document, name, result, true);
    // Null when nothing matches.
    return result.isEmpty() ? null : result.get(0);
  }

  /**
   * Looks through every top-level tag of the document, so fragments with several are covered.
   */
  private static void collectTags(XmlDocument document, String name, List<XmlTag> result, boolean firstOnly) {
    // Case sensitivity is decided once per document, from its file's type.
    final boolean caseSensitive = isCaseSensitive(document.getContainingFile().getFileType());
    for (PsiElement child = document.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Stops early only when firstOnly is set and a tag has been found.
      if (child instanceof XmlTag && collectTags((XmlTag)child, name, caseSensitive, result, firstOnly)) return;
    }
  }

  /**
   * Depth-first, not below a found tag; returns true once the first one is found when firstOnly.
   */
  private static boolean collectTags(XmlTag tag, String name, boolean caseSensitive, List<XmlTag> result, boolean firstOnly) {
    final String localName = tag.getLocalName();
    if (caseSensitive ? name.equals(localName) : name.equalsIgnoreCase(localName)) {
      result.add(tag);
      // Tags below a match are not searched, so a style tag nested in another style tag is never
      // collected. With firstOnly unset, the search goes on with the siblings.
      return firstOnly;
    }
    // A non-matching tag is searched in its subtags, in document order.
    for (XmlTag subTag : tag.getSubTags()) {
      if (collectTags(subTag, name, caseSensitive, result, firstOnly)) return true;
    }
    return false;
  }
}
