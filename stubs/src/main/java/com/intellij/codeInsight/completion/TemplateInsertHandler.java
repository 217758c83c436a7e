// Stand-in for the host IDE platform's insert handler of items that stand for a live template.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.codeInsight.template.Template;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Key;

public class TemplateInsertHandler implements InsertHandler<LookupElement> {
    /** Set on an item once its template was expanded. */
    public static final Key<Boolean> EXPANDED_TEMPLATE_ATTR = Key.create("EXPANDED_TEMPLATE_ATTR");

    /**
     * An item whose object is a template not yet expanded gets the template's text at the caret,
     * finished at once with every variable at its default; the caret ends at the end variable.
     */
    @Override
    public void handleInsert(InsertionContext context, LookupElement item) {
        if (!(item.getObject() instanceof Template) || !(item instanceof LookupItem)) return;
        LookupItem<?> lookupItem = (LookupItem<?>) item;
        if (lookupItem.getAttribute(EXPANDED_TEMPLATE_ATTR) != null) return;
        lookupItem.setAttribute(EXPANDED_TEMPLATE_ATTR, Boolean.TRUE);

        Template template = (Template) item.getObject();
        Editor editor = context.getEditor();
        int offset = editor.getCaretModel().getOffset();
        // This is inserted as plain text, while the platform starts the template so that each
        // variable can be edited.
        editor.getDocument().insertString(offset, template.getDefaultText());
        editor.getCaretModel().moveToOffset(offset + template.getDefaultEndOffset());
    }
}
