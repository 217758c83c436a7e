package com.intellij.psi.css.impl.util.editor;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.codeStyle.CssCodeStyleSettings;

/**
 * The blocks of a CSS file (or of a CSS element in a markup file) over a copy of the file's text;
 * the formatter's whitespace changes are made to that text. The blocks carry the settings.
 */
public class CssFormattingModel implements FormattingModel, FormattingDocumentModel {
  private final CssFormattingModelBuilder.CssRootBlock myRootBlock;
  private final StringBuilder myText;

  public CssFormattingModel(final PsiFile file, final CssCodeStyleSettings settings, final CssFormattingModelBuilder.CssRootBlock rootBlock) {
    myRootBlock = rootBlock;
    // The file's text is copied here, so the formatter's edits change only this buffer and never
    // the file or its document.
    myText = new StringBuilder(file.getText());
  }

  public Block getRootBlock() {
    return myRootBlock;
  }

  public FormattingDocumentModel getDocumentModel() {
    return this;
  }

  public CharSequence getText() {
    return myText;
  }

  public TextRange replaceWhiteSpace(final TextRange textRange, final String whiteSpace) {
    // Offsets are in the current buffer: every earlier replacement has already shifted the text
    // after it by the difference in length.
    myText.replace(textRange.getStartOffset(), textRange.getEndOffset(), whiteSpace);
    // The returned range covers the new whitespace: replacing 10..14 with two spaces gives 10..12.
    return TextRange.from(textRange.getStartOffset(), whiteSpace.length());
  }
}
