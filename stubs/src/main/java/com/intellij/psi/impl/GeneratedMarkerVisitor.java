// Stand-in for the host IDE platform's visitor that marks the nodes it visits as made by code, not typed.
package com.intellij.psi.impl;

import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.tree.TreeElementVisitor;

public class GeneratedMarkerVisitor extends TreeElementVisitor {
    @Override
    public void visitNode(TreeElement node) {
        CodeEditUtil.setNodeGenerated(node, true);
    }
}
