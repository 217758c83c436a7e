// Stand-in for the host IDE platform's lazily parsed type whose node may be reparsed alone.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

public class IReparseableElementType extends ILazyParseableElementType {
    public IReparseableElementType(String debugName, Language language) {
        super(debugName, language);
    }

    /** Whether the text can be reparsed as one node of this type. */
    public boolean isParsable(CharSequence buffer, Language fileLanguage, Project project) {
        return false;
    }
}
