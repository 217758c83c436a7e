// Stand-in for the host IDE platform's program structure element; the defaults work on the
// element's syntax tree node.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.SharedImplUtil;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

public interface PsiElement extends UserDataHolder {
    PsiElement[] EMPTY_ARRAY = new PsiElement[0];

    ASTNode getNode();

    default String getText() {
        return getNode().getText();
    }

    default int getTextLength() {
        return getNode().getTextLength();
    }

    default TextRange getTextRange() {
        return TextRange.from(getNode().getStartOffset(), getTextLength());
    }

    default int getTextOffset() {
        return getNode().getStartOffset();
    }


    default PsiElement getParent() {
        return psi(getNode().getTreeParent());
    }

    default PsiElement getContext() {
        return getParent();
    }

    default PsiElement[] getChildren() {
        List<PsiElement> children = new ArrayList<>();
        for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
            children.add(child.getPsi());
        }
        return children.toArray(EMPTY_ARRAY);
    }

    default PsiElement getFirstChild() {
        return psi(getNode().getFirstChildNode());
    }

    default PsiElement getLastChild() {
        return psi(getNode().getLastChildNode());
    }

    default PsiElement getNextSibling() {
        return psi(getNode().getTreeNext());
    }

    default PsiElement getPrevSibling() {
        return psi(getNode().getTreePrev());
    }

    default PsiFile getContainingFile() {
        PsiFile file = SharedImplUtil.getContainingFile(getNode());
        if (file == null) throw new PsiInvalidElementAccessException(this, "the element is not in a file", null);
        return file;
    }

    default PsiManager getManager() {
        return getContainingFile().getManager();
    }

    default Project getProject() {
        return getManager().getProject();
    }

    default Language getLanguage() {
        Language language = getNode().getElementType().getLanguage();
        return language != null || getParent() == null ? language : getParent().getLanguage();
    }

    default boolean isValid() {
        PsiFile file = SharedImplUtil.getContainingFile(getNode());
        return file != null && file.isValid();
    }

    default PsiElement getNavigationElement() {
        return this;
    }

    default PsiElement findElementAt(int offset) {
        ASTNode node = getNode();
        while (node.getFirstChildNode() != null) {
            ASTNode child = node.getFirstChildNode();
            while (child != null && offset >= child.getTextLength()) {
                offset -= child.getTextLength();
                child = child.getTreeNext();
            }
            if (child == null) return null;
            node = child;
        }
        return offset < node.getTextLength() ? node.getPsi() : null;
    }

    default void accept(PsiElementVisitor visitor) {
        visitor.visitElement(this);
    }

    default void acceptChildren(PsiElementVisitor visitor) {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            child.accept(visitor);
        }
    }

    default PsiReference[] getReferences() {
        return PsiReference.EMPTY_ARRAY;
    }



    default PsiElement add(PsiElement element) throws IncorrectOperationException {
        TreeElement copy = ((TreeElement) element.getNode()).copyElement();
        ((CompositeElement) getNode()).addInternal(copy, copy, null, null);
        return copy.getPsi();
    }

    default PsiElement addBefore(PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        TreeElement copy = ((TreeElement) element.getNode()).copyElement();
        ((CompositeElement) getNode()).addInternal(copy, copy, anchor == null ? null : anchor.getNode(), Boolean.TRUE);
        return copy.getPsi();
    }


    /** A copy of the element detached from any tree. */
    default PsiElement copy() {
        return ((TreeElement) getNode()).copyElement().getPsi();
    }

    /** Adds copies of the siblings first..last before the anchor child; gives the first copy. */
    default PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException {
        PsiElement result = null;
        for (PsiElement e = first; e != null; e = e == last ? null : e.getNextSibling()) {
            PsiElement added = addBefore(e, anchor);
            if (result == null) result = added;
        }
        return result;
    }

    default PsiElement replace(PsiElement newElement) throws IncorrectOperationException {
        TreeElement copy = ((TreeElement) newElement.getNode()).copyElement();
        getNode().getTreeParent().replaceChild(getNode(), copy);
        return copy.getPsi();
    }

    default void delete() throws IncorrectOperationException {
        getNode().getTreeParent().removeChild(getNode());
    }

    default void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
        getNode().removeRange(first.getNode(), last.getNode().getTreeNext());
    }

    @Override
    default <T> T getUserData(Key<T> key) {
        return getNode().getUserData(key);
    }

    @Override
    default <T> void putUserData(Key<T> key, T value) {
        getNode().putUserData(key, value);
    }

    private static PsiElement psi(ASTNode node) {
        return node == null ? null : node.getPsi();
    }
}
