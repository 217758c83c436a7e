// Stand-in for the host IDE platform's start of patterns of plain objects.
package com.intellij.patterns;

public class StandardPatterns {
    public static CharPattern character() {
        return new CharPattern(null);
    }
}
