// Stand-in for the host IDE platform's alignment: the blocks that share one are put in one column.
package com.intellij.formatting;

public final class Alignment {
    private Alignment() {
    }

    public static Alignment createAlignment() {
        return new Alignment();
    }

    /** The flag is taken as given; the engine puts every block of an alignment in its rightmost column either way. */
    public static Alignment createAlignment(boolean flag) {
        return new Alignment();
    }
}
