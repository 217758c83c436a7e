// Stand-in for the host IDE platform's file PSI: parses its text through the language's parser definition.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.FileElement;

public abstract class PsiFileImpl implements PsiFile {
    private final FileViewProvider myViewProvider;
    private FileElement myTree;

    protected PsiFileImpl(FileViewProvider viewProvider) {
        myViewProvider = viewProvider;
    }

    public Language getLanguage() {
        return myViewProvider.getBaseLanguage();
    }

    public FileElement getTreeElement() {
        if (myTree == null) {
            ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(getLanguage());
            PsiBuilderImpl builder = new PsiBuilderImpl(definition, definition.createLexer(null), myViewProvider.getContents());
            myTree = (FileElement) definition.createParser(null).parse(definition.getFileNodeType(), builder);
            myTree.setPsi(this);
        }
        return myTree;
    }

    @Override
    public ASTNode getNode() {
        return getTreeElement();
    }

    @Override
    public String getText() {
        return getTreeElement().getText();
    }

    @Override
    public PsiElement getParent() {
        return null;
    }

    @Override
    public PsiFile getContainingFile() {
        return this;
    }

    @Override
    public FileViewProvider getViewProvider() {
        return myViewProvider;
    }

    @Override
    public String getName() {
        return myViewProvider.getName();
    }
}
