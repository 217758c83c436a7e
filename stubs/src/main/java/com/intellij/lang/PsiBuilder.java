// Stand-in for the host IDE platform's tree builder that parsers drive.
package com.intellij.lang;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.tree.IElementType;

public interface PsiBuilder extends UserDataHolder {
    /** The current token, skipping whitespace and comments; null at the end. */
    IElementType getTokenType();

    String getTokenText();

    void advanceLexer();

    boolean eof();

    /** The type of the visible token steps ahead of the current one. */
    IElementType lookAhead(int steps);

    /** The type of the raw token steps away from the current one, whitespace and comments included. */
    IElementType rawLookup(int steps);

    int rawTokenTypeStart(int steps);

    int getCurrentOffset();

    Marker mark();

    void error(String message);

    LighterASTNode getLatestDoneMarker();

    ASTNode getTreeBuilt();

    interface Marker {
        void done(IElementType type);

        /** Done as one node of the type holding the text of its range. */
        void collapse(IElementType type);

        void drop();

        /** A new marker starting where this one starts, to be done around it. */
        Marker precede();

        void rollbackTo();

        /** Done as an error element with the message. */
        void error(String message);

        void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right);
    }
}
