// Stand-in for the host IDE platform's severity an inspection reports with by default.
package com.intellij.codeHighlighting;

public final class HighlightDisplayLevel {
    /**
     * Only ERROR exists here; the platform also has levels such as WARNING.
     */
    public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel();

    private HighlightDisplayLevel() {
    }
}
