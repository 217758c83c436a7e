// Stand-in for the host IDE platform's editable text.
package com.intellij.openapi.editor;

public interface Document {
    void insertString(int offset, CharSequence text);

    CharSequence getCharsSequence();

    /** The line, counted from 0, that holds the offset. */
    default int getLineNumber(int offset) {
        CharSequence text = getCharsSequence();
        int line = 0;
        for (int i = 0; i < offset && i < text.length(); i++) {
            if (text.charAt(i) == '\n') line++;
        }
        return line;
    }

    /** The offset of the first character of the line, counted from 0. */
    default int getLineStartOffset(int line) {
        CharSequence text = getCharsSequence();
        int offset = 0;
        for (int l = 0; l < line && offset < text.length(); offset++) {
            if (text.charAt(offset) == '\n') l++;
        }
        return offset;
    }

    /** The offset just after the last character of the line, before its line break. */
    default int getLineEndOffset(int line) {
        CharSequence text = getCharsSequence();
        int offset = getLineStartOffset(line);
        while (offset < text.length() && text.charAt(offset) != '\n') offset++;
        return offset;
    }

    default int getLineCount() {
        return getLineNumber(getCharsSequence().length()) + 1;
    }
}
