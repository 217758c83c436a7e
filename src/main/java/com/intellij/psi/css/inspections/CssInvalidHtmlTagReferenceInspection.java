/*
 * Flags simple selectors whose tag-name part names no known element. The visitor ignores whole
 * selectors and handles each simple selector in a suitable file on its own. It drops class and id
 * selectors and cuts the text at the first '[', ':' or ']'. It then descends to the child element
 * whose text matches that name, so the highlight covers only the name. When CssDescriptorsUtil
 * says the name is not a possible selector, it registers an error. The quick fixes come from every
 * CssElementDescriptorProvider extension, followed by fixes that turn the tag reference into an id
 * or a class.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class CssInvalidHtmlTagReferenceInspection extends CssBaseInspection {
  @NonNls public static final String SHORT_NAME = "CssInvalidHtmlTagReferenceInspection";

  @Nls
  @NotNull
  public String getDisplayName() {
    return CssBundle.message("invalid.css.selector");
  }

  @NonNls
  @NotNull
  public String getShortName() {
    return SHORT_NAME;
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new UnknownTagVisitor(holder);
  }

  private static class UnknownTagVisitor extends CssElementVisitor {
    private final ProblemsHolder myHolder;

    public UnknownTagVisitor(final ProblemsHolder holder) {
      myHolder = holder;
    }

    public void visitCssSelector(final CssSelector selector) {
      // nothing to check on the whole selector; simple selectors are checked separately
    }

    public void visitCssSimpleSelector(final CssSimpleSelector selector) {
      if (!isSuitableElement(selector)) return;
      String text = selector.getText();
      // Only a leading '.' or '#' skips the selector, so "div.foo" is still checked.
      if (text.startsWith(".") || text.startsWith("#")) return; // class or id selector
      // CSS's tag name with attribute like 'page[type=special]'
      char[] chars = { '[', ':', ']' };
      // Starting at the full length keeps the whole text when none of the characters occur. For
      // "page[type=special]", '[' is at index 4, so the name becomes "page". For "a:hover", ':' is
      // at index 1, giving "a".
      int begin = text.length();
      for (char ch : chars) {
        int i = text.indexOf(ch);
        if (i != -1) begin = Math.min(begin, i);
      }
      text = text.substring(0, begin).trim();
      if (CssUtil.containsStrangeCharacter(text)) return;
      // An empty name, as for a selector made only of "[...]" or ":hover", is not checked.
      if (text.length() == 0) return;
      PsiElement element = selector;
      // Each pass moves to a child whose text contains the name. When several children match, the
      // last one wins. The loop stops at an exact text match, or when no child contains the name,
      // leaving the closest enclosing element as the highlight target.
      while (!element.getText().equals(text)) {
        boolean innerFound = false;
        PsiElement[] children = element.getChildren();
        for (PsiElement child : children) {
          if (child.getText().contains(text)) {
            element = child;
            innerFound = true;
          }
        }
        if (!innerFound) break;
      }

      // An element with no text is never reported, so a problem is never registered on an empty
      // range.
      if (element.getTextLength() > 0 && !CssDescriptorsUtil.isPossibleSelector(text, selector)) {
        String message = CssBundle.message("css.selector.matches.unknown.element", text);
        List<LocalQuickFix> fixes = new ArrayList<LocalQuickFix>();
        CssElementDescriptorProvider[] descriptorProviders =
          CssElementDescriptorProvider.EP_NAME.getExtensions();
        for (CssElementDescriptorProvider descriptorProvider : descriptorProviders) {
          // Provider fixes come first in the list. The two replacement fixes below are always
          // added after them.
          LocalQuickFix[] fixers = descriptorProvider.getQuickFixesForUnknownSimpleSelector(text, selector, myHolder.isOnTheFly());
          fixes.addAll(Arrays.asList(fixers));
        }

        fixes.add(new CssReplaceHtmlTagReferenceWithIdIntentionAction(text));
        fixes.add(new CssReplaceHtmlTagReferenceWithClassIntentionAction(text));

        myHolder.registerProblem(element, message, ProblemHighlightType.ERROR, fixes.toArray(new LocalQuickFix[fixes.size()]));
      }
    }
  }
}
