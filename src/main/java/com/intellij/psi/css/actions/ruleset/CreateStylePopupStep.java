package com.intellij.psi.css.actions.ruleset;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ui.popup.BaseListPopupStep;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;

import org.jetbrains.annotations.NotNull;

/**
 * The popup of the places a rule can be created in, listed by the creators' titles. The chosen
 * creator creates the rule for the reference.
 */
public class CreateStylePopupStep extends BaseListPopupStep<StyleCreator> {
  private final PsiFile myFile;
  private final Editor myEditor;
  private final HtmlCssClassOrIdReference myReference;

  public CreateStylePopupStep(final StyleCreator[] creators, final PsiFile file, final Editor editor, final HtmlCssClassOrIdReference reference) {
    // The popup's title; the creators are the listed values.
    super(CssBundle.message("create.selector.action"), creators);
    myFile = file;
    myEditor = editor;
    myReference = reference;
  }

  @NotNull
  public String getTextFor(final StyleCreator creator) {
    // Each creator is listed by its title: a stylesheet's file name, or the new-file text.
    return creator.getTitle();
  }

  public PopupStep onChosen(final StyleCreator creator, final boolean finalChoice) {
    // The style is created as soon as a creator is chosen; FINAL_CHOICE closes the popup with no
    // sub-step.
    creator.createStyle(myFile, myEditor, myReference);
    return FINAL_CHOICE;
  }
}
