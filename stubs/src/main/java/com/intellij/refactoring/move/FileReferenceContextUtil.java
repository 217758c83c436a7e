// Stand-in for the host IDE platform's keeping of file references across a move of their text:
// the targets are recorded by reference text, and the references found again are bound to them.
package com.intellij.refactoring.move;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class FileReferenceContextUtil {
    /** The file or folder each reference to one in the element's tree resolves to, by its text. */
    public static Map<String, PsiFileSystemItem> encodeFileReferences(PsiElement element) {
        Map<String, PsiFileSystemItem> map = new HashMap<>();
        forEachReference(element, null, reference -> {
            if (reference.resolve() instanceof PsiFileSystemItem) map.put(reference.getCanonicalText(), (PsiFileSystemItem) reference.resolve());
        });
        return map;
    }

    /** The references of the element's tree keep their targets; the stand-in records none on the element itself. */
    public static void decodeFileReferences(PsiElement element) {
    }

    /** Binds each reference in the range whose text was recorded to the recorded target. */
    public static void decodeFileReferences(PsiElement element, Map<String, PsiFileSystemItem> map, TextRange range) {
        forEachReference(element, range, reference -> {
            PsiFileSystemItem target = map.get(reference.getCanonicalText());
            if (target != null && !reference.isReferenceTo(target)) reference.bindToElement(target);
        });
    }

    private static void forEachReference(PsiElement element, TextRange range, Consumer<PsiReference> action) {
        TextRange elementRange = element.getTextRange();
        if (range != null && (elementRange.getEndOffset() < range.getStartOffset() || elementRange.getStartOffset() > range.getEndOffset())) return;
        for (PsiReference reference : element.getReferences()) action.accept(reference);
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) forEachReference(child, range, action);
    }
}
