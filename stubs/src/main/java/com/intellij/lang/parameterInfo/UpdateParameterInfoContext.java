// Stand-in for the host IDE platform's context of updating a shown parameter info hint.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

public interface UpdateParameterInfoContext extends ParameterInfoContext {
    PsiElement getParameterOwner();

    void setParameterOwner(PsiElement o);

    void removeHint();
}
