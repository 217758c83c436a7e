// Stand-in for the host IDE platform's structure view node over a PSI element.
package com.intellij.ide.structureView.impl.common;

import com.intellij.ide.IconProvider;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;

import javax.swing.Icon;
import java.util.Collection;

public abstract class PsiTreeElementBase<T extends PsiElement> implements StructureViewTreeElement, ItemPresentation {
    private final T myElement;

    protected PsiTreeElementBase(T element) {
        myElement = element;
    }

    /** The element, or null when there is none or it is no longer valid. */
    public T getElement() {
        return myElement != null && myElement.isValid() ? myElement : null;
    }

    public abstract Collection<StructureViewTreeElement> getChildrenBase();

    public StructureViewTreeElement[] getChildren() {
        return getChildrenBase().toArray(new StructureViewTreeElement[0]);
    }

    public ItemPresentation getPresentation() {
        return this;
    }

    public String getLocationString() {
        return null;
    }

    /** The element's icon from the first registered icon provider that has one, else its own icon. */
    public Icon getIcon(boolean open) {
        T element = getElement();
        if (element == null) return null;
        for (IconProvider provider : IconProvider.EXTENSION_POINT_NAME.getExtensions()) {
            Icon icon = provider.getIcon(element, 0);
            if (icon != null) return icon;
        }
        // Only composite elements give an icon here, unlike the platform, where any PSI element
        // can give its own.
        return element instanceof CompositePsiElement ? ((CompositePsiElement) element).getElementIcon(0) : null;
    }
}
