// Stand-in for the host IDE platform's indent of a formatting block.
package com.intellij.formatting;

public final class Indent {
    private static final Indent NONE = new Indent();
    private static final Indent NORMAL = new Indent();

    private Indent() {
    }

    public static Indent getNoneIndent() {
        return NONE;
    }

    /** One indent step more than the parent block. */
    public static Indent getNormalIndent() {
        return NORMAL;
    }
}
