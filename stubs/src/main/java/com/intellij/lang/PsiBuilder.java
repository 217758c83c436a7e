// Stand-in for the host IDE platform's tree builder that parsers drive.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiBuilder {
    IElementType getTokenType();

    String getTokenText();

    void advanceLexer();

    boolean eof();

    IElementType rawLookup(int steps);

    Marker mark();

    void error(String message);

    ASTNode getTreeBuilt();

    interface Marker {
        void done(IElementType type);

        void error(String message);
    }
}
