// Stand-in for the host IDE platform's mark an annotator puts on a range of the file.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;

public final class Annotation {
    private final TextRange myRange;
    private final String myMessage;
    private GutterIconRenderer myGutterIconRenderer;

    public Annotation(TextRange range, String message) {
        myRange = range;
        myMessage = message;
    }

    public TextRange getTextRange() {
        return myRange;
    }

    public String getMessage() {
        return myMessage;
    }

    public GutterIconRenderer getGutterIconRenderer() {
        return myGutterIconRenderer;
    }

    public void setGutterIconRenderer(GutterIconRenderer renderer) {
        myGutterIconRenderer = renderer;
    }
}
