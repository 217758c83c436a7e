/*
 * Wraps the generated flex scanner, created with a null reader, in the platform's lexer adapter.
 */
package com.intellij.lang.apacheConfig.lexer;

import com.intellij.lexer.FlexAdapter;

public class ApacheConfigLexer extends FlexAdapter {
    public ApacheConfigLexer() {
        super(new _ApacheConfigLexer(null));
    }
}
