// Stand-in for the host IDE platform's live template service.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class TemplateManager {
    private static final TemplateManager INSTANCE = new TemplateManager();

    public static TemplateManager getInstance(Project project) {
        return INSTANCE;
    }

    /**
     * Key and group are ignored here; IntelliJ's template keeps both.
     */
    public Template createTemplate(String key, String group) {
        return new Template();
    }

    /**
     * Inserts the template's text at the editor's caret, finished at once with every variable at its
     * default; the caret ends at the end variable.
     */
    public void startTemplate(Editor editor, Template template) {
        int offset = editor.getCaretModel().getOffset();
        editor.getDocument().insertString(offset, template.getDefaultText());
        editor.getCaretModel().moveToOffset(offset + template.getDefaultEndOffset());
    }
}
