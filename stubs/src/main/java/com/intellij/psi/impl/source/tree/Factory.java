// Stand-in for the host IDE platform's factory of tree nodes.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.CharTable;

public class Factory {
    public static LeafElement createSingleLeafElement(IElementType type, CharSequence text, CharTable table, PsiManager manager) {
        return new LeafPsiElement(type, text);
    }
}
