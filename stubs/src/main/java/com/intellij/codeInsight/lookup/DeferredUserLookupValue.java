// Stand-in for the host IDE platform's completion value that decides its inserted text once chosen.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.project.Project;

public interface DeferredUserLookupValue<T> extends PresentableLookupValue {
    /** Called when the user picks the item; may replace the item's object and text. */
    boolean handleUserSelection(LookupItem<T> item, Project project);
}
