// Stand-in for the host IDE platform's lexer that hides the tokens a filter rejects.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public class FilterLexer extends DelegateLexer {
    private final Filter myFilter;

    public FilterLexer(Lexer original, Filter filter) {
        super(original);
        myFilter = filter;
    }

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        super.start(buffer, startOffset, endOffset, initialState);
        skipRejected();
    }

    @Override
    public void advance() {
        super.advance();
        skipRejected();
    }

    private void skipRejected() {
        while (getDelegate().getTokenType() != null && myFilter.reject(getDelegate().getTokenType())) getDelegate().advance();
    }

    public interface Filter {
        boolean reject(IElementType type);
    }
}
