// Stand-in for the host IDE platform's file PSI: parses its text through the language's parser
// definition and counts its changes in a modification stamp.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;

import java.util.concurrent.atomic.AtomicLong;

public abstract class PsiFileImpl implements PsiFile {
    /** One sequence for all files, so no two files ever share a stamp. */
    private static final AtomicLong ourStamps = new AtomicLong();
    private final FileViewProvider myViewProvider;
    private IElementType myElementType;
    private FileElement myTree;
    private long myModificationStamp = ourStamps.incrementAndGet();

    protected PsiFileImpl(IElementType elementType, IElementType contentElementType, FileViewProvider viewProvider) {
        myViewProvider = viewProvider;
        myElementType = elementType;
    }

    protected PsiFileImpl(FileViewProvider viewProvider) {
        this(null, null, viewProvider);
    }

    /** Sets the type of the file's root node; the stand-in parses the whole text as one tree. */
    protected void init(IElementType elementType, IElementType contentElementType) {
        myElementType = elementType;
    }

    public Language getLanguage() {
        return myViewProvider.getBaseLanguage();
    }

    public FileElement calcTreeElement() {
        if (myTree == null) {
            ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(getLanguage());
            PsiBuilderImpl builder = new PsiBuilderImpl(definition, definition.createLexer(getProject()), myViewProvider.getContents());
            IElementType root = myElementType != null ? myElementType : definition.getFileNodeType();
            myTree = (FileElement) definition.createParser(getProject()).parse(root, builder);
            myTree.setPsi(this);
        }
        return myTree;
    }

    @Override
    public ASTNode getNode() {
        return calcTreeElement();
    }

    @Override
    public FileViewProvider getViewProvider() {
        return myViewProvider;
    }

    @Override
    public String getName() {
        return myViewProvider.getVirtualFile().getName();
    }

    @Override
    public FileType getFileType() {
        return myViewProvider.getVirtualFile().getFileType();
    }

    @Override
    public long getModificationStamp() {
        return myModificationStamp;
    }

    /** Called by the tree after each change below the file. */
    public void contentChanged() {
        myModificationStamp = ourStamps.incrementAndGet();
        if (getManager() instanceof PsiManagerImpl) ((PsiManagerImpl) getManager()).psiChanged();
    }

    /** Drops what the file computed from its tree. */
    public void clearCaches() {
    }

    /** Hands the file's declarations to the processor; the stand-in files declare nothing. */
    public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + getName();
    }
}
