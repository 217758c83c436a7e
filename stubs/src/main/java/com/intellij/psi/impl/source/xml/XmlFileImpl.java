// Stand-in for the host IDE platform's XML, XHTML and HTML file.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;

public class XmlFileImpl extends PsiFileImpl implements XmlFile {
    public XmlFileImpl(FileViewProvider viewProvider, IElementType fileType) {
        super(fileType, fileType, viewProvider);
    }

    @Override
    public XmlDocument getDocument() {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof XmlDocument) return (XmlDocument) child;
        }
        return null;
    }
}
