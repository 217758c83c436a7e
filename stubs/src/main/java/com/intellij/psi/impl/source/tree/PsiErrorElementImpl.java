// Stand-in for the host IDE platform's error node, which carries the parser's message.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.TokenType;

public class PsiErrorElementImpl extends CompositePsiElement implements PsiErrorElement {
    private final String myErrorDescription;

    public PsiErrorElementImpl(String errorDescription) {
        super(TokenType.ERROR_ELEMENT);
        myErrorDescription = errorDescription;
    }

    @Override
    public String getErrorDescription() {
        return myErrorDescription;
    }
}
