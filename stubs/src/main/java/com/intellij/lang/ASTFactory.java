// Stand-in for the host IDE platform's per-language factory of tree nodes.
package com.intellij.lang;

import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.Factory;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;

public abstract class ASTFactory {
    /** A token of the type holding the text. */
    public static LeafElement leaf(IElementType type, CharSequence text) {
        return Factory.createSingleLeafElement(type, text, null, null);
    }

    /** The node for an inner element of the type, or null for the plain one. */
    public abstract CompositeElement createComposite(IElementType type);

    /** The node for a token of the type, or null for the plain one. */
    public abstract LeafElement createLeaf(IElementType type, CharSequence text);
}
