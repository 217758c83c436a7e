// Stand-in for the host IDE platform's navigation item that leads to a PSI element.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

public interface PsiElementNavigationItem extends NavigationItem {
    PsiElement getTargetElement();
}
