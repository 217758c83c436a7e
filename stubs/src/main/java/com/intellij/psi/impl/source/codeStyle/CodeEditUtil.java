// Stand-in for the host IDE platform's helpers of code edits: whether a node was made by code.
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;

public class CodeEditUtil {
    private static final Key<Boolean> GENERATED = Key.create("GENERATED");

    public static void setNodeGenerated(ASTNode node, boolean value) {
        node.putUserData(GENERATED, value ? Boolean.TRUE : null);
    }

    public static boolean isNodeGenerated(ASTNode node) {
        return node.getUserData(GENERATED) != null;
    }
}
