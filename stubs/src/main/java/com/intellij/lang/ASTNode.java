// Stand-in for the host IDE platform's syntax tree node.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface ASTNode extends UserDataHolder {
    ASTNode[] EMPTY_ARRAY = new ASTNode[0];

    IElementType getElementType();

    String getText();

    CharSequence getChars();

    int getStartOffset();

    int getTextLength();

    TextRange getTextRange();

    ASTNode getTreeParent();

    ASTNode getFirstChildNode();

    ASTNode getLastChildNode();

    ASTNode getTreeNext();

    ASTNode getTreePrev();

    ASTNode[] getChildren(TokenSet filter);

    ASTNode findChildByType(IElementType type);

    PsiElement getPsi();

    void addChild(ASTNode child);

    void addChild(ASTNode child, ASTNode anchorBefore);

    void removeChild(ASTNode child);

    void removeRange(ASTNode first, ASTNode firstWhichStayInTree);

    void replaceChild(ASTNode oldChild, ASTNode newChild);
}
