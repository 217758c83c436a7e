// Stand-in for the host IDE platform's helpers that walk the PSI tree.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.PsiElementProcessor;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class PsiTreeUtil {
    /** The first direct child of the class, or null. */
    public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
        if (element == null) return null;
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (aClass.isInstance(child)) return aClass.cast(child);
        }
        return null;
    }

    /** The direct children of the class, or null when there are none. */
    @SuppressWarnings("unchecked")
    public static <T extends PsiElement> T[] getChildrenOfType(PsiElement element, Class<T> aClass) {
        if (element == null) return null;
        List<T> result = new ArrayList<>();
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (aClass.isInstance(child)) result.add(aClass.cast(child));
        }
        return result.isEmpty() ? null : result.toArray((T[]) Array.newInstance(aClass, result.size()));
    }

    /** Hands the element and all its descendants, depth first, to the processor until it says stop. */
    @SuppressWarnings("unchecked")
    public static boolean processElements(PsiElement element, PsiElementProcessor processor) {
        if (element == null) return true;
        if (!processor.execute(element)) return false;
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!processElements(child, processor)) return false;
        }
        return true;
    }

    /** The first descendant of the class, depth first, or null. */
    public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) {
        if (element == null) return null;
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (aClass.isInstance(child)) return aClass.cast(child);
            T found = findChildOfType(child, aClass);
            if (found != null) return found;
        }
        return null;
    }

    /** The leaf just before the element in the file, or null at its start. */
    public static PsiElement prevLeaf(PsiElement element) {
        PsiElement e = element;
        while (e != null && !(e instanceof PsiFile) && e.getPrevSibling() == null) e = e.getParent();
        if (e == null || e instanceof PsiFile) return null;
        e = e.getPrevSibling();
        while (e.getLastChild() != null) e = e.getLastChild();
        return e;
    }

    /** The nearest previous sibling of the class, or null. */
    public static <T extends PsiElement> T getPrevSiblingOfType(PsiElement element, Class<T> aClass) {
        if (element == null) return null;
        for (PsiElement e = element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
            if (aClass.isInstance(e)) return aClass.cast(e);
        }
        return null;
    }

    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
        return getParentOfType(element, aClass, true);
    }

    /** The nearest ancestor of the class (the element itself too when not strict), not above its file. */
    public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
        if (element == null) return null;
        PsiElement e = strict ? (element instanceof PsiFile ? null : element.getParent()) : element;
        for (; e != null; e = e instanceof PsiFile ? null : e.getParent()) {
            if (aClass.isInstance(e)) return aClass.cast(e);
        }
        return null;
    }
}
