// Stand-in for the host IDE platform's tree builder: lexes the whole text, hides the parser
// definition's whitespace and comment tokens from the parser, records markers and builds the tree.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

public class PsiBuilderImpl implements PsiBuilder {
    private final CharSequence myText;
    private final TokenSet myWhitespaces;
    private final TokenSet myComments;
    private final List<IElementType> myTypes = new ArrayList<>();
    private final List<Integer> myStarts = new ArrayList<>();
    private final List<Object> myProduction = new ArrayList<>();
    private int myCurrent;

    public PsiBuilderImpl(ParserDefinition definition, Lexer lexer, CharSequence text) {
        myText = text;
        myWhitespaces = definition.getWhitespaceTokens();
        myComments = definition.getCommentTokens();
        lexer.start(text);
        for (; lexer.getTokenType() != null; lexer.advance()) {
            myTypes.add(lexer.getTokenType());
            myStarts.add(lexer.getTokenStart());
        }
        myStarts.add(text.length());
        skipHidden();
    }

    private boolean isHidden(IElementType type) {
        return myWhitespaces.contains(type) || myComments.contains(type);
    }

    private void skipHidden() {
        while (myCurrent < myTypes.size() && isHidden(myTypes.get(myCurrent))) myCurrent++;
    }

    @Override
    public IElementType getTokenType() {
        return myCurrent < myTypes.size() ? myTypes.get(myCurrent) : null;
    }

    @Override
    public String getTokenText() {
        return myCurrent < myTypes.size() ? myText.subSequence(myStarts.get(myCurrent), myStarts.get(myCurrent + 1)).toString() : null;
    }

    @Override
    public void advanceLexer() {
        if (myCurrent < myTypes.size()) myCurrent++;
        skipHidden();
    }

    @Override
    public boolean eof() {
        return getTokenType() == null;
    }

    @Override
    public IElementType rawLookup(int steps) {
        int index = myCurrent + steps;
        return index >= 0 && index < myTypes.size() ? myTypes.get(index) : null;
    }

    @Override
    public Marker mark() {
        StartMarker marker = new StartMarker(myCurrent);
        myProduction.add(marker);
        return marker;
    }

    @Override
    public void error(String message) {
        mark().error(message);
    }

    @Override
    public ASTNode getTreeBuilt() {
        StartMarker rootMarker = (StartMarker) myProduction.get(0);
        CompositeElement root = rootMarker.myType instanceof IFileElementType
                ? new FileElement(rootMarker.myType) : new CompositeElement(rootMarker.myType);
        List<CompositeElement> stack = new ArrayList<>();
        stack.add(root);
        int lexeme = 0;
        for (Object event : myProduction.subList(1, myProduction.size())) {
            if (event instanceof StartMarker) {
                StartMarker start = (StartMarker) event;
                lexeme = addLeaves(stack.get(stack.size() - 1), lexeme, start.myStart);
                CompositeElement node = start.myError != null ? new PsiErrorElementImpl(start.myError) : new CompositeElement(start.myType);
                stack.get(stack.size() - 1).rawAddChildren(node);
                stack.add(node);
            } else {
                StartMarker start = ((DoneMarker) event).myStart;
                lexeme = addLeaves(stack.remove(stack.size() - 1), lexeme, start.myEnd);
            }
        }
        addLeaves(root, lexeme, myTypes.size());
        return root;
    }

    private int addLeaves(CompositeElement parent, int from, int to) {
        for (int i = from; i < to; i++) {
            parent.rawAddChildren(new LeafPsiElement(myTypes.get(i), myText.subSequence(myStarts.get(i), myStarts.get(i + 1))));
        }
        return Math.max(from, to);
    }

    private final class StartMarker implements Marker {
        private final int myStart;
        private int myEnd;
        private IElementType myType;
        private String myError;

        private StartMarker(int start) {
            myStart = start;
        }

        @Override
        public void done(IElementType type) {
            myType = type;
            myEnd = myCurrent;
            // trailing whitespace and comments stay outside the node
            while (myEnd > myStart && isHidden(myTypes.get(myEnd - 1))) myEnd--;
            myProduction.add(new DoneMarker(this));
        }

        @Override
        public void error(String message) {
            myError = message;
            done(null);
        }
    }

    private static final class DoneMarker {
        private final StartMarker myStart;

        private DoneMarker(StartMarker start) {
            myStart = start;
        }
    }
}
