// Stand-in for the host IDE platform's helpers shared by the tree and PSI implementations.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;

public class SharedImplUtil {
    public static PsiFile getContainingFile(ASTNode node) {
        while (node.getTreeParent() != null) node = node.getTreeParent();
        return node.getPsi() instanceof PsiFile ? (PsiFile) node.getPsi() : null;
    }
}
