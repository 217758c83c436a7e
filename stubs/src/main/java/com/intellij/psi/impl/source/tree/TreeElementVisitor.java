// Stand-in for the host IDE platform's visitor of syntax tree nodes.
package com.intellij.psi.impl.source.tree;

public abstract class TreeElementVisitor {
    public abstract void visitNode(TreeElement node);
}
