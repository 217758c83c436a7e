// Stand-in for the host IDE platform's range of text offsets.
package com.intellij.openapi.util;

public class TextRange {
    private final int myStart;
    private final int myEnd;

    /**
     * Lacks the platform constructor's assertion that 0 <= start <= end, so reversed ranges get a
     * negative length.
     */
    public TextRange(int start, int end) {
        myStart = start;
        myEnd = end;
    }

    public static TextRange from(int start, int length) {
        return new TextRange(start, start + length);
    }

    public int getStartOffset() {
        return myStart;
    }

    public int getEndOffset() {
        return myEnd;
    }

    public int getLength() {
        return myEnd - myStart;
    }

    public boolean contains(int offset) {
        return myStart <= offset && offset < myEnd;
    }


    public String substring(String text) {
        return text.substring(myStart, myEnd);
    }

    public TextRange shiftRight(int delta) {
        return new TextRange(myStart + delta, myEnd + delta);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextRange && ((TextRange) o).myStart == myStart && ((TextRange) o).myEnd == myEnd;
    }

    @Override
    public int hashCode() {
        return myStart * 31 + myEnd;
    }

    @Override
    public String toString() {
        return "(" + myStart + "," + myEnd + ")";
    }
}
