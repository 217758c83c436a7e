// Stand-in for the host IDE platform's inner node; unless it is its own PSI, its PSI comes from
// the language's parser definition. Changes below it bump the containing file's stamps.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.PsiElementArrayConstructor;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

public class CompositeElement extends TreeElement {
    private TreeElement myFirst;
    private TreeElement myLast;
    private PsiElement myPsi;

    public CompositeElement(IElementType type) {
        super(type);
    }

    /** Lazy nodes build their children here before the first access. */
    protected void ensureParsed() {
    }

    @Override
    public TreeElement getFirstChildNode() {
        ensureParsed();
        return myFirst;
    }

    @Override
    public TreeElement getLastChildNode() {
        ensureParsed();
        return myLast;
    }

    public void rawAddChildren(TreeElement child) {
        child.myParent = this;
        child.myPrev = myLast;
        child.myNext = null;
        if (myLast == null) myFirst = child; else myLast.myNext = child;
        myLast = child;
    }

    @Override
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (TreeElement c = getFirstChildNode(); c != null; c = c.myNext) text.append(c.getText());
        return text.toString();
    }

    @Override
    public int getTextLength() {
        int length = 0;
        for (TreeElement c = getFirstChildNode(); c != null; c = c.myNext) length += c.getTextLength();
        return length;
    }

    @Override
    public ASTNode[] getChildren(TokenSet filter) {
        List<ASTNode> result = new ArrayList<>();
        for (TreeElement c = getFirstChildNode(); c != null; c = c.myNext) {
            if (filter == null || filter.contains(c.getElementType())) result.add(c);
        }
        return result.toArray(ASTNode.EMPTY_ARRAY);
    }

    @Override
    public ASTNode findChildByType(IElementType type) {
        for (TreeElement c = getFirstChildNode(); c != null; c = c.myNext) {
            if (c.getElementType() == type) return c;
        }
        return null;
    }

    /** The PSI of the children whose type is in the filter (all children for a null filter). */
    public <T extends PsiElement> T[] getChildrenAsPsiElements(TokenSet filter, PsiElementArrayConstructor<T> constructor) {
        List<PsiElement> result = new ArrayList<>();
        for (ASTNode c = getFirstChildNode(); c != null; c = c.getTreeNext()) {
            if (filter == null || filter.contains(c.getElementType())) result.add(c.getPsi());
        }
        T[] array = constructor.newPsiElementArray(result.size());
        return result.toArray(array);
    }

    public void setPsi(PsiElement psi) {
        myPsi = psi;
    }

    @Override
    public PsiElement getPsi() {
        if (myPsi == null) {
            myPsi = LanguageParserDefinitions.INSTANCE.forLanguage(getElementType().getLanguage()).createElement(this);
        }
        return myPsi;
    }

    @Override
    public void addChild(ASTNode child) {
        addChild(child, null);
    }

    @Override
    public void addChild(ASTNode child, ASTNode anchorBefore) {
        TreeElement node = (TreeElement) child;
        addInternal(node, node, anchorBefore, anchorBefore == null ? null : Boolean.TRUE);
    }

    /**
     * Adds the siblings first..last (a detached chain or a single node) before or after the
     * anchor; with no anchor, at the start when before is TRUE, else at the end.
     */
    public TreeElement addInternal(TreeElement first, ASTNode last, ASTNode anchor, Boolean before) {
        ensureParsed();
        List<TreeElement> chain = new ArrayList<>();
        for (TreeElement e = first; e != null; e = e == last ? null : e.myNext) chain.add(e);
        TreeElement prev;
        if (anchor == null) {
            prev = Boolean.TRUE.equals(before) ? null : myLast;
        } else {
            prev = Boolean.FALSE.equals(before) ? (TreeElement) anchor : ((TreeElement) anchor).myPrev;
        }
        for (TreeElement e : chain) {
            if (e.myParent != null) e.myParent.unlink(e);
            insertAfter(prev, e);
            prev = e;
        }
        subtreeChanged();
        return first;
    }

    private void insertAfter(TreeElement prev, TreeElement e) {
        TreeElement next = prev == null ? myFirst : prev.myNext;
        e.myParent = this;
        e.myPrev = prev;
        e.myNext = next;
        if (prev == null) myFirst = e; else prev.myNext = e;
        if (next == null) myLast = e; else next.myPrev = e;
    }

    private void unlink(TreeElement e) {
        if (e.myPrev == null) myFirst = e.myNext; else e.myPrev.myNext = e.myNext;
        if (e.myNext == null) myLast = e.myPrev; else e.myNext.myPrev = e.myPrev;
        e.myParent = null;
        e.myPrev = null;
        e.myNext = null;
    }

    @Override
    public void removeChild(ASTNode child) {
        removeRange(child, child.getTreeNext());
    }

    @Override
    public void removeRange(ASTNode first, ASTNode firstWhichStayInTree) {
        ensureParsed();
        for (TreeElement e = (TreeElement) first; e != null && e != firstWhichStayInTree; ) {
            TreeElement next = e.myNext;
            unlink(e);
            e = next;
        }
        subtreeChanged();
    }

    @Override
    public void replaceChild(ASTNode oldChild, ASTNode newChild) {
        TreeElement node = (TreeElement) newChild;
        addInternal(node, node, oldChild, Boolean.FALSE);
        removeChild(oldChild);
    }

    /** Called on each node above a change: drops what the node computed from its children. */
    public void clearCaches() {
    }

    /**
     * Unlike the platform, whose tree edits must run inside a write action and send PSI change
     * events through its model, this stub checks for no write action and sends no events. It only
     * calls clearCaches on each node from this one up to the root, then calls contentChanged on
     * the file's PSI when the root is a file node.
     */
    protected void subtreeChanged() {
        TreeElement root = this;
        for (CompositeElement e = this; e != null; e = e.getTreeParent()) {
            e.clearCaches();
            root = e;
        }
        if (root instanceof FileElement && root.getPsi() instanceof PsiFileImpl) {
            ((PsiFileImpl) root.getPsi()).contentChanged();
        }
    }

    @Override
    public TreeElement copyElement() {
        CompositeElement copy = (CompositeElement) super.copyElement();
        copy.myFirst = null;
        copy.myLast = null;
        copy.myPsi = myPsi == this ? (PsiElement) copy : null;
        // an unparsed lazy node has no children yet and its copy keeps the text
        for (TreeElement c = myFirst; c != null; c = c.myNext) copy.rawAddChildren(c.copyElement());
        return copy;
    }
}
