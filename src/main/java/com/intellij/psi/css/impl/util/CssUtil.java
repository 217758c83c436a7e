package com.intellij.psi.css.impl.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssMedia;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.impl.source.tree.Factory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlToken;
import com.intellij.xml.util.HtmlUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the CSS support.
 */
public class CssUtil {
  @NonNls private static final String AURAL = "aural";
  private static final Set<String> ourHtmlTags = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(HtmlUtil.getHtmlTagNames())));

  private CssUtil() {
  }

  /**
   * The lower-case names of the HTML tags.
   */
  public static Set<String> getHtmlTags() {
    return ourHtmlTags;
  }

  /**
   * The term that holds the element, or the element itself when it is a term; null outside terms.
   */
  @Nullable
  public static CssTerm getTermElement(@Nullable PsiElement element) {
    return element instanceof CssTerm ? (CssTerm)element : PsiTreeUtil.getParentOfType(element, CssTerm.class);
  }

  /**
   * Whether the name holds a character that no plain name holds: anything but letters, digits,
   * '-' and '_'.
   */
  public static boolean containsStrangeCharacter(String name) {
    for (int i = 0; i < name.length(); i++) {
      final char c = name.charAt(i);
      if (!Character.isLetterOrDigit(c) && c != '-' && c != '_') return true;
    }
    return false;
  }

  /**
   * Whether the element stands in an @media rule for aural media.
   */
  public static boolean isInsideAuralMedia(PsiElement element) {
    for (CssMedia media = PsiTreeUtil.getParentOfType(element, CssMedia.class); media != null;
         media = PsiTreeUtil.getParentOfType(media, CssMedia.class)) {
      if (media.getMediumList() != null && media.getMediumList().getText().toLowerCase().contains(AURAL)) return true;
    }
    return false;
  }

  /**
   * Replaces the token with a token of the same type holding the text.
   */
  public static void replaceToken(XmlToken token, String text) {
    token.getNode().getTreeParent().replaceChild(token.getNode(), Factory.createSingleLeafElement(token.getTokenType(), text, null, token.getManager()));
  }
}
