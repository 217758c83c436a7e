// Stand-in for the host IDE platform's manager of an editor's temporary highlights: it paints the
// range's background in the editor's text component.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

public class HighlightManager {
    private static final HighlightManager INSTANCE = new HighlightManager();

    public static HighlightManager getInstance(Project project) {
        // One manager serves every project here; the platform's manager is a service of each
        // project.
        return INSTANCE;
    }

    /** Highlights the range with the attributes' background; an editor without a view shows nothing. */
    public void addRangeHighlight(Editor editor, int startOffset, int endOffset, TextAttributes attributes) {
        if (!(editor instanceof EditorEx)) return;
        try {
            ((EditorEx) editor).getContentComponent().getHighlighter()
                    .addHighlight(startOffset, endOffset, new DefaultHighlighter.DefaultHighlightPainter(attributes.getBackgroundColor()));
        } catch (BadLocationException e) {
            throw new IllegalArgumentException("no such range in the editor: " + startOffset + "-" + endOffset, e);
        }
    }
}
