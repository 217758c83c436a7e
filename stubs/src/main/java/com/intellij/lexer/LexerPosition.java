// Stand-in for the host IDE platform's saved place of a lexer.
package com.intellij.lexer;

public interface LexerPosition {
    int getOffset();

    int getState();
}
