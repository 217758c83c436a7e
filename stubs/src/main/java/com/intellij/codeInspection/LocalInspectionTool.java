// Stand-in for the host IDE platform's inspection that checks one file with a visitor.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

public abstract class LocalInspectionTool {
    /** Whether the inspection runs without the user turning it on. */
    public boolean isEnabledByDefault() {
        return false;
    }

    /** The visitor the host hands every element of the file to; it reports into the holder. */
    public abstract PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly);
}
