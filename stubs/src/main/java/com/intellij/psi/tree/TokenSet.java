// Stand-in for the host IDE platform's set of element types.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TokenSet {
    public static final TokenSet EMPTY = new TokenSet();
    private final Set<IElementType> myTypes = new LinkedHashSet<>();

    private TokenSet(IElementType... types) {
        myTypes.addAll(Arrays.asList(types));
    }

    public static TokenSet create(IElementType... types) {
        return new TokenSet(types);
    }

    public boolean contains(IElementType type) {
        return myTypes.contains(type);
    }

}
