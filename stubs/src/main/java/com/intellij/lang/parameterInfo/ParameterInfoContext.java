// Stand-in for the host IDE platform's place of a parameter info request: a file and an offset.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiFile;

public interface ParameterInfoContext {
    PsiFile getFile();

    int getOffset();
}
