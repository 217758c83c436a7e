// Stand-in for the host IDE platform's map from tree nodes to their PSI.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public class SourceTreeToPsiMap {
    public static PsiElement treeElementToPsi(ASTNode node) {
        return node == null ? null : node.getPsi();
    }
}
