// Stand-in for the host IDE platform's base of hand-written lexers.
package com.intellij.lexer;

public abstract class LexerBase extends Lexer {
}
