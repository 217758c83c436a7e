// Stand-in for the host IDE platform's handler of the inline refactoring for some elements:
// registered as <inlineActionHandler implementation=".."/>.
package com.intellij.lang.refactoring;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class InlineActionHandler {
    public abstract boolean isEnabledForLanguage(Language language);

    public abstract boolean canInlineElement(PsiElement element);

    /** Whether the element may be inlined from an editor. */
    public boolean canInlineElementInEditor(PsiElement element) {
        return canInlineElement(element);
    }

    public boolean isEnabledOnElement(PsiElement element, Editor editor) {
        // The editor is ignored here. The platform asks canInlineElementInEditor when an editor is
        // given.
        return canInlineElement(element);
    }

    public abstract void inlineElement(Project project, Editor editor, PsiElement element);
}
