// Stand-in for the host IDE platform's source of "go to related file" items, registered in
// plugin.xml as <gotoRelatedProvider implementation=".."/>.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

import java.util.List;

public abstract class GotoRelatedProvider {
    /** The items related to the element's place. */
    public abstract List<? extends GotoRelatedItem> getItems(PsiElement context);
}
