// Stand-in for the host IDE platform's formatting block: a text range with its sub-blocks and the
// spacing, indent and alignment it asks for.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.List;

public interface Block {
    TextRange getTextRange();

    List<Block> getSubBlocks();

    Indent getIndent();

    Alignment getAlignment();

    /** The spacing between two adjacent sub-blocks; null leaves it to the engine. */
    Spacing getSpacing(Block child1, Block child2);
}
