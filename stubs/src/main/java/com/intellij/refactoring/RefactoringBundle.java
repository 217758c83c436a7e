// Stand-in for the host IDE platform's bundle of refactoring texts: the texts the plug-in reads.
package com.intellij.refactoring;

import java.text.MessageFormat;
import java.util.Map;

public class RefactoringBundle {
    private static final Map<String, String> TEXTS = Map.of(
            "inline.included.file.title", "Inline Included File",
            "the.caret.should.be.positioned.on.the.included.file.to.inline", "The caret should be positioned on the included file to inline",
            "inline.the.contents.include.prompt", "Inline the contents of {0}?",
            "remove.include.prompt", "The included file is no longer used. Delete it?",
            "delete.include.command", "Delete {0}");

    public static String message(String key, Object... params) {
        String text = TEXTS.get(key);
        if (text == null) throw new IllegalArgumentException("no text for " + key);
        return MessageFormat.format(text, params);
    }
}
