package com.intellij.psi.css.inspections;

import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Rewrites the unknown tag name 'foo' of a selector as the class selector '.foo'.
 */
public class CssReplaceHtmlTagReferenceWithClassIntentionAction extends CssReplaceHtmlTagReferenceIntentionAction {
  public CssReplaceHtmlTagReferenceWithClassIntentionAction(@NotNull String tagName) {
    // The class prefix; applyFix puts it right before the name, so 'foo' becomes '.foo'.
    super(tagName, ".");
  }

  @NotNull
  public String getName() {
    return CssBundle.message("css.replace.tag.with.class", myTagName);
  }
}
