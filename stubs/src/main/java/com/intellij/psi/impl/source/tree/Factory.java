// Stand-in for the host IDE platform's factory of tree nodes.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.LanguageASTFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.CharTable;

public class Factory {
    /** A token of the type: the node that the type's language's factory makes, else a plain leaf. */
    public static LeafElement createSingleLeafElement(IElementType type, CharSequence text, CharTable table, PsiManager manager) {
        ASTFactory factory = type.getLanguage() == null ? null : LanguageASTFactory.INSTANCE.forLanguage(type.getLanguage());
        LeafElement leaf = factory == null ? null : factory.createLeaf(type, text);
        return leaf != null ? leaf : new LeafPsiElement(type, text);
    }
}
