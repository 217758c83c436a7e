// Stand-in for the host IDE platform's maker of editors: an editor is a text area that shows a
// document's text (as it is when the editor is made) in a scroll pane.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;
import java.awt.Font;

/**
 * Editors here copy the document's text into a JTextArea once and ignore the project and file
 * type, so typing never reaches the document and later document edits never show, unlike the
 * platform, whose editors stay in step with their document and highlight by file type.
 */
public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();

    public static EditorFactory getInstance() {
        return INSTANCE;
    }

    /** An editor of the document; a viewer is read-only. */
    public Editor createEditor(Document document, Project project, FileType fileType, boolean isViewer) {
        return new TextAreaEditor(document, isViewer);
    }

    /** The stand-in's editors hold nothing that needs freeing. */
    public void releaseEditor(Editor editor) {
    }

    private static final class TextAreaEditor implements EditorEx, CaretModel {
        private final Document myDocument;
        private final JTextArea myTextArea;
        private final JScrollPane myScrollPane;

        TextAreaEditor(Document document, boolean isViewer) {
            myDocument = document;
            myTextArea = new JTextArea(document.getCharsSequence().toString());
            myTextArea.setEditable(!isViewer);
            myTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
            myScrollPane = new JScrollPane(myTextArea);
        }

        @Override
        public Document getDocument() {
            return myDocument;
        }

        @Override
        public CaretModel getCaretModel() {
            return this;
        }

        @Override
        public JComponent getComponent() {
            return myScrollPane;
        }

        @Override
        public JTextComponent getContentComponent() {
            return myTextArea;
        }

        @Override
        public int getOffset() {
            return myTextArea.getCaretPosition();
        }

        @Override
        public void moveToOffset(int offset) {
            myTextArea.setCaretPosition(offset);
        }

        @Override
        public ScrollingModel getScrollingModel() {
            return scrollType -> {
                try {
                    java.awt.geom.Rectangle2D caret = myTextArea.modelToView2D(myTextArea.getCaretPosition());
                    if (caret != null) myTextArea.scrollRectToVisible(caret.getBounds());
                } catch (javax.swing.text.BadLocationException ignored) {
                }
            };
        }
    }
}
