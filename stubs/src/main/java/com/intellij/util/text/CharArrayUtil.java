// Stand-in for the host IDE platform's helpers over character arrays and sequences.
package com.intellij.util.text;

public class CharArrayUtil {
    /** The array behind the sequence when it has one; the stand-in's sequences have none, so null. */
    public static char[] fromSequenceWithoutCopying(CharSequence seq) {
        return null;
    }

    /** Whether the text from start (not past end) begins with the sequence. */
    public static boolean regionMatches(char[] buffer, int start, int end, CharSequence s) {
        return regionMatches(new String(buffer), start, end, s);
    }

    public static boolean regionMatches(CharSequence buffer, int start, int end, CharSequence s) {
        if (start + s.length() > end) return false;
        for (int i = 0; i < s.length(); i++) {
            if (buffer.charAt(start + i) != s.charAt(i)) return false;
        }
        return true;
    }
}
