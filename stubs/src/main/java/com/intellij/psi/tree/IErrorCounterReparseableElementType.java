// Stand-in for the host IDE platform's reparseable type that judges text by counting its errors.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

public abstract class IErrorCounterReparseableElementType extends IReparseableElementType {
    public IErrorCounterReparseableElementType(String debugName, Language language) {
        super(debugName, language);
    }

    /** 0 when the text is one well-formed node of this type. */
    public abstract int getErrorsCount(CharSequence seq, Language fileLanguage, Project project);

    @Override
    public boolean isParsable(CharSequence buffer, Language fileLanguage, Project project) {
        return getErrorsCount(buffer, fileLanguage, project) == 0;
    }
}
