// Stand-in for the host IDE platform's element type that parses its own text into a node.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.util.CharTable;

public interface CustomParsingType {
    ASTNode parse(CharSequence text, CharTable table);
}
