// Stand-in for the host IDE platform's completion data of a language (registered as completionData
// language="..."): its variants, the scopes they apply in, and the rule for the typed prefix.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

public class CompletionData {
    private final List<Class<?>> myFinalScopes = new ArrayList<>();
    private final List<CompletionVariant> myVariants = new ArrayList<>();

    /** The scope of a position is its nearest element, itself included, of a final-scope class. */
    protected void declareFinalScope(Class<?> scopeClass) {
        myFinalScopes.add(scopeClass);
    }

    public void registerVariant(CompletionVariant variant) {
        myVariants.add(variant);
    }

    /** The text typed before the offset that the items must start with. */
    public String findPrefix(PsiElement insertedElement, int offset) {
        String prefix = getReferencePrefix(insertedElement, offset);
        return prefix != null ? prefix : findPrefixDefault(insertedElement, offset, StandardPatterns.character().oneOf());
    }

    /** The text of the reference at the offset from its start to the offset, or null without a reference. */
    public static String getReferencePrefix(PsiElement insertedElement, int offset) {
        List<PsiReference> references = getReferencesAt(insertedElement, offset);
        if (references.isEmpty()) return null;
        PsiElement element = references.get(0).getElement();
        int start = element.getTextRange().getStartOffset();
        return element.getText().substring(references.get(0).getRangeInElement().getStartOffset(), offset - start);
    }

    /** The element's text before the offset, from after the last character the pattern accepts. */
    public static String findPrefixDefault(PsiElement insertedElement, int offset, ElementPattern<?> trimStart) {
        String text = insertedElement.getText().substring(0, offset - insertedElement.getTextRange().getStartOffset());
        // This scans back from the offset to the last accepted character. The platform's version
        // instead skips accepted characters from the start of the trimmed text.
        int start = text.length();
        while (start > 0 && !trimStart.accepts(text.charAt(start - 1), null)) start--;
        return text.substring(start);
    }

    /** The references of the innermost element at the position whose references cover the offset. */
    static List<PsiReference> getReferencesAt(PsiElement position, int offset) {
        List<PsiReference> result = new ArrayList<>();
        for (PsiElement e = position; e != null && !(e instanceof PsiFile) && result.isEmpty(); e = e.getParent()) {
            int start = e.getTextRange().getStartOffset();
            for (PsiReference reference : e.getReferences()) {
                if (start + reference.getRangeInElement().getStartOffset() <= offset && offset <= start + reference.getRangeInElement().getEndOffset()) {
                    result.add(reference);
                }
            }
        }
        return result;
    }

    /** The variants that apply at the position: their scope class and position filter accept it. */
    List<CompletionVariant> findVariants(PsiElement position) {
        PsiElement scope = position;
        while (!(scope instanceof PsiFile) && !isFinalScope(scope)) scope = scope.getParent();
        List<CompletionVariant> result = new ArrayList<>();
        for (CompletionVariant variant : myVariants) {
            if (variant.isApplicable(position, scope)) result.add(variant);
        }
        return result;
    }

    private boolean isFinalScope(PsiElement element) {
        for (Class<?> aClass : myFinalScopes) {
            if (aClass.isInstance(element)) return true;
        }
        return false;
    }
}
