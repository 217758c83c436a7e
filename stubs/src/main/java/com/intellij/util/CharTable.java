// Stand-in for the host IDE platform's table of shared token texts.
package com.intellij.util;

public interface CharTable {
    /** The text of the range; the stand-in shares no texts. */
    default CharSequence intern(CharSequence text, int startOffset, int endOffset) {
        return text.subSequence(startOffset, endOffset);
    }
}
