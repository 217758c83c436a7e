// Stand-in for the host IDE platform's duplicates result form: here only its highlighting of a fragment.
package com.intellij.dupLocator.resultUI;

import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;

public class DuplicatesForm {
    private static final Color DUPLICATE_BACKGROUND = new Color(0xFF, 0xE0, 0x80);

    private DuplicatesForm() {
    }

    /** Highlights the fragment's extent from the start offset and shows its start. */
    public static void highlightPsiFragment(Editor editor, PsiFragment fragment, HighlightManager highlightManager, int startOffset) {
        TextAttributes attributes = new TextAttributes();
        attributes.setBackgroundColor(DUPLICATE_BACKGROUND);
        highlightManager.addRangeHighlight(editor, startOffset, startOffset + fragment.getLength(), attributes);
        editor.getCaretModel().moveToOffset(startOffset);
    }
}
