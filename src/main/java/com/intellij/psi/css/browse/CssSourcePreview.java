/*
 * Shows one CSS declaration at a time in a viewer editor placed under a path label. Each
 * setDeclaration call releases the editor made by the previous call before creating its own, so at
 * most one editor is held. dispose releases the last one.
 */
package com.intellij.psi.css.browse;

import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssFileType;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The source of a declaration: its file in a read-only editor, with the declaration highlighted and
 * scrolled to, under the file's path.
 */
public class CssSourcePreview extends JPanel implements Disposable {
  /**
   * Light blue background for the declaration's range.
   */
  private static final Color DECLARATION_BACKGROUND = new Color(0xC8, 0xDC, 0xFF);

  private final JLabel myFileLabel = new JLabel();
  private Editor myEditor;

  /**
   * Only the path label is added here; the editor takes the center once a declaration is set.
   */
  public CssSourcePreview() {
    super(new BorderLayout());
    myFileLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    add(myFileLabel, BorderLayout.NORTH);
  }

  public static Icon getIcon() {
    return CssFileType.INSTANCE.getIcon();
  }

  /**
   * Shows the declaration's file in place of what was shown before, which is released.
   */
  public void setDeclaration(CssDeclaration declaration) {
    // Without this, the old editor's component would stay in CENTER and its editor would never go
    // back to the factory.
    releaseEditor();
    final PsiFile file = declaration.getContainingFile();
    final Project project = declaration.getProject();
    // The editor shows the file's own document, so the declaration's PSI offsets below address the
    // same text.
    myEditor = EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(project).getDocument(file), project, file.getFileType(), true);
    myFileLabel.setText(BrowseCssStylesUtil.getFilePathPresentation(file));
    add(myEditor.getComponent(), BorderLayout.CENTER);

    final TextRange range = declaration.getTextRange();
    final TextAttributes attributes = new TextAttributes();
    attributes.setBackgroundColor(DECLARATION_BACKGROUND);
    // The highlight covers the whole declaration text, from property name to value.
    HighlightManager.getInstance(project).addRangeHighlight(myEditor, range.getStartOffset(), range.getEndOffset(), attributes);
    // The caret goes to the declaration's start so the scroll that follows brings the declaration
    // into view.
    myEditor.getCaretModel().moveToOffset(range.getStartOffset());
    myEditor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
    // A component was swapped after the panel may already be on screen, so the layout has to be
    // redone.
    revalidate();
    repaint();
  }

  /**
   * The field is set to null afterwards, so a second call, or dispose after a release, does
   * nothing.
   */
  private void releaseEditor() {
    if (myEditor != null) {
      remove(myEditor.getComponent());
      EditorFactory.getInstance().releaseEditor(myEditor);
      myEditor = null;
    }
  }

  public void dispose() {
    releaseEditor();
  }
}
