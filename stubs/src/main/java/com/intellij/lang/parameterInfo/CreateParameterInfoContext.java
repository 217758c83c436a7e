// Stand-in for the host IDE platform's context of showing a parameter info hint.
package com.intellij.lang.parameterInfo;

import com.intellij.psi.PsiElement;

public interface CreateParameterInfoContext extends ParameterInfoContext {
    void setItemsToShow(Object[] items);

    void showHint(PsiElement element, int offset, ParameterInfoHandler handler);
}
