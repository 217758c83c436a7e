// Stand-in for the host IDE platform's helpers shared by the tree and PSI implementations.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;
import com.intellij.util.CharTable;

public class SharedImplUtil {
    /** The file whose tree holds the node, or null for a detached node. */
    public static PsiFile getContainingFile(ASTNode node) {
        while (node.getTreeParent() != null) node = node.getTreeParent();
        return node instanceof FileElement && node.getPsi() instanceof PsiFile ? (PsiFile) node.getPsi() : null;
    }

    public static CharTable findCharTableByTree(ASTNode node) {
        // Always null here; the platform's version returns the char table of the node's tree and
        // never null.
        return null;
    }
}
