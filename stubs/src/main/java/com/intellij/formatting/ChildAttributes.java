// Stand-in for the host IDE platform's indent and alignment of a child about to be added to a block.
package com.intellij.formatting;

public class ChildAttributes {
    private final Indent myIndent;
    private final Alignment myAlignment;

    public ChildAttributes(Indent indent, Alignment alignment) {
        myIndent = indent;
        myAlignment = alignment;
    }
}
