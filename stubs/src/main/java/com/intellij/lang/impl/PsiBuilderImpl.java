// Stand-in for the host IDE platform's tree builder: lexes the whole text, hides the parser
// definition's whitespace and comment tokens from the parser, records markers and builds the tree.
package com.intellij.lang.impl;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageASTFactory;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.Factory;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

public class PsiBuilderImpl extends UserDataHolderBase implements PsiBuilder {
    /** Keeps the whitespace and comments at both edges outside a node. */
    private static final WhitespacesAndCommentsBinder OUTSIDE = (tokens, atStreamEdge, getter) -> 0;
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

    private boolean isHidden(int lexeme) {
        return myWhitespaces.contains(myTypes.get(lexeme)) || myComments.contains(myTypes.get(lexeme));
    }

    private void skipHidden() {
        while (myCurrent < myTypes.size() && isHidden(myCurrent)) myCurrent++;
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
    public IElementType lookAhead(int steps) {
        int i = myCurrent;
        for (int k = 0; k < steps && i < myTypes.size(); k++) {
            i++;
            while (i < myTypes.size() && isHidden(i)) i++;
        }
        return i < myTypes.size() ? myTypes.get(i) : null;
    }

    @Override
    public IElementType rawLookup(int steps) {
        int index = myCurrent + steps;
        return index >= 0 && index < myTypes.size() ? myTypes.get(index) : null;
    }

    @Override
    public int rawTokenTypeStart(int steps) {
        // A step that lands before the first lexeme gives that lexeme's start here, where the
        // platform returns -1; a step at or past the end gives the text length in both.
        return myStarts.get(Math.max(0, Math.min(myCurrent + steps, myTypes.size())));
    }

    @Override
    public int getCurrentOffset() {
        return myStarts.get(myCurrent);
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
    public LighterASTNode getLatestDoneMarker() {
        for (int i = myProduction.size() - 1; i >= 0; i--) {
            if (myProduction.get(i) instanceof DoneMarker) return ((DoneMarker) myProduction.get(i)).myStart;
        }
        return null;
    }

    @Override
    public ASTNode getTreeBuilt() {
        StartMarker rootMarker = (StartMarker) myProduction.get(0);
        CompositeElement root = rootMarker.myType instanceof IFileElementType
                ? new FileElement(rootMarker.myType) : new CompositeElement(rootMarker.myType);
        List<CompositeElement> stack = new ArrayList<>();
        stack.add(root);
        int lexeme = 0;
        for (int i = 1; i < myProduction.size(); i++) {
            Object event = myProduction.get(i);
            if (event instanceof DoneMarker) {
                StartMarker start = ((DoneMarker) event).myStart;
                lexeme = addLeaves(stack.remove(stack.size() - 1), lexeme, Math.max(start.edgeEnd(), lexeme));
                continue;
            }
            StartMarker start = (StartMarker) event;
            CompositeElement parent = stack.get(stack.size() - 1);
            lexeme = addLeaves(parent, lexeme, start.edgeStart());
            if (start.myCollapsed) {
                int end = Math.max(start.edgeEnd(), lexeme);
                CharSequence text = myText.subSequence(myStarts.get(lexeme), myStarts.get(end));
                parent.rawAddChildren(start.myType instanceof ILazyParseableElementType
                        ? (TreeElement) ((ILazyParseableElementType) start.myType).createNode(text) : createLeaf(start.myType, text));
                lexeme = end;
                while (!(myProduction.get(i) instanceof DoneMarker && ((DoneMarker) myProduction.get(i)).myStart == start)) i++;
                continue;
            }
            CompositeElement node = start.myError != null ? new PsiErrorElementImpl(start.myError) : createComposite(start.myType);
            parent.rawAddChildren(node);
            stack.add(node);
        }
        addLeaves(root, lexeme, myTypes.size());
        return root;
    }

    private static CompositeElement createComposite(IElementType type) {
        ASTFactory factory = type.getLanguage() == null ? null : LanguageASTFactory.INSTANCE.forLanguage(type.getLanguage());
        CompositeElement node = factory == null ? null : factory.createComposite(type);
        return node != null ? node : new CompositeElement(type);
    }

    /** A token's node; a whitespace token the language's factory makes no node for is a whitespace element. */
    private LeafElement createLeaf(IElementType type, CharSequence text) {
        LeafElement leaf = Factory.createSingleLeafElement(type, text, null, null);
        return leaf.getClass() == LeafPsiElement.class && myWhitespaces.contains(type) ? new PsiWhiteSpaceImpl(type, text) : leaf;
    }

    private int addLeaves(CompositeElement parent, int from, int to) {
        for (int i = from; i < to; i++) {
            parent.rawAddChildren(createLeaf(myTypes.get(i), myText.subSequence(myStarts.get(i), myStarts.get(i + 1))));
        }
        return Math.max(from, to);
    }

    private final class StartMarker implements Marker, LighterASTNode {
        private final int myStart;
        private int myEnd;
        private IElementType myType;
        private String myError;
        private boolean myCollapsed;
        private WhitespacesAndCommentsBinder myLeftBinder = OUTSIDE;
        private WhitespacesAndCommentsBinder myRightBinder = OUTSIDE;

        private StartMarker(int start) {
            myStart = start;
        }

        @Override
        public void done(IElementType type) {
            myType = type;
            myEnd = myCurrent;
            myProduction.add(new DoneMarker(this));
        }

        @Override
        public void collapse(IElementType type) {
            myCollapsed = true;
            done(type);
        }

        @Override
        public void drop() {
            myProduction.remove(this);
        }

        @Override
        public Marker precede() {
            StartMarker marker = new StartMarker(myStart);
            myProduction.add(myProduction.indexOf(this), marker);
            return marker;
        }

        @Override
        public void rollbackTo() {
            myCurrent = myStart;
            myProduction.subList(myProduction.indexOf(this), myProduction.size()).clear();
        }

        @Override
        public void error(String message) {
            myError = message;
            done(null);
        }

        @Override
        public void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right) {
            if (left != null) myLeftBinder = left;
            if (right != null) myRightBinder = right;
        }

        /**
         * The first lexeme of the node: the left binder takes in some hidden tokens before it. An
         * empty node stands before the hidden tokens that precede it, next to the token before.
         */
        private int edgeStart() {
            int first = firstHidden(myStart);
            if (myStart == myEnd) return first;
            // On the platform a left binder returns the node's start as a position within these
            // tokens, so its default returns the list size (all outside) and 0 takes all in. Here
            // the value is subtracted from the node's start, so a binder written for the platform
            // takes in the opposite share. Both binders also get a null token text getter here,
            // where the platform passes one that gives each token's text.
            return myStart - myLeftBinder.getEdgePosition(myTypes.subList(first, myStart), first == 0, null);
        }

        /**
         * The lexeme after the node: the right binder keeps some of its trailing hidden tokens in;
         * for an empty node, some of the hidden tokens that follow it.
         */
        private int edgeEnd() {
            int last = myStart == myEnd ? firstHidden(myStart) : Math.max(firstHidden(myEnd), myStart);
            return last + myRightBinder.getEdgePosition(myTypes.subList(last, myEnd), myEnd == myTypes.size(), null);
        }

        /** The first of the hidden tokens just before the lexeme. */
        private int firstHidden(int lexeme) {
            while (lexeme > 0 && isHidden(lexeme - 1)) lexeme--;
            return lexeme;
        }
    }

    private static final class DoneMarker {
        private final StartMarker myStart;

        private DoneMarker(StartMarker start) {
            myStart = start;
        }
    }
}
