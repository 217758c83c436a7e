package com.intellij.psi.css.inspections;

import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NotNull;

/**
 * Rewrites the unknown tag name 'foo' of a selector as the id selector '#foo'.
 */
public class CssReplaceHtmlTagReferenceWithIdIntentionAction extends CssReplaceHtmlTagReferenceIntentionAction {
  public CssReplaceHtmlTagReferenceWithIdIntentionAction(@NotNull String tagName) {
    // The id prefix; applyFix puts it right before the name, so 'foo' becomes '#foo'.
    super(tagName, "#");
  }

  @NotNull
  public String getName() {
    return CssBundle.message("css.replace.tag.with.id", myTagName);
  }
}
