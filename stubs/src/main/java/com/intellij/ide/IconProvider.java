// Stand-in for the host IDE platform's extension that supplies the icon of an element.
package com.intellij.ide;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public abstract class IconProvider {
    public static final ExtensionPointName<IconProvider> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.iconProvider");

    /** The element's icon, or null to leave it to other providers. */
    public abstract Icon getIcon(PsiElement element, int flags);
}
