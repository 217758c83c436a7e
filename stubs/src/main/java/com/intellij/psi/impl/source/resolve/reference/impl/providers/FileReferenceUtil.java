// Stand-in for the host IDE platform's helpers over file references.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttributeValue;

public class FileReferenceUtil {
    /** The file the path of an attribute value names, from the value's file's folder; null if none. */
    public static PsiFile findFile(PsiElement element) {
        if (!(element instanceof XmlAttributeValue)) return null;
        String path = ((XmlAttributeValue) element).getValue();
        FileReference[] references = new FileReferenceSet(path, element, element.getText().indexOf(path), null, true, false, null).getAllReferences();
        PsiElement target = references.length == 0 ? null : references[references.length - 1].resolve();
        return target instanceof PsiFile ? (PsiFile) target : null;
    }
}
