// Stand-in for the host IDE platform's spacing between two adjacent blocks.
package com.intellij.formatting;

/**
 * The five createSpacing arguments are kept as fields that FormatterEngine reads directly, and the
 * read-only flag makes it keep a gap's text.
 */
public final class Spacing {
    private static final Spacing READ_ONLY = new Spacing(0, 0, 0, false, 0, true);

    final int myMinSpaces;
    final int myMaxSpaces;
    final int myMinLineFeeds;
    final boolean myKeepLineBreaks;
    final int myKeepBlankLines;
    final boolean myReadOnly;

    private Spacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines, boolean readOnly) {
        myMinSpaces = minSpaces;
        myMaxSpaces = maxSpaces;
        myMinLineFeeds = minLineFeeds;
        myKeepLineBreaks = keepLineBreaks;
        myKeepBlankLines = keepBlankLines;
        myReadOnly = readOnly;
    }

    public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
        return new Spacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines, false);
    }

    /** The whitespace is left exactly as it is. */
    public static Spacing getReadOnlySpacing() {
        return READ_ONLY;
    }
}
