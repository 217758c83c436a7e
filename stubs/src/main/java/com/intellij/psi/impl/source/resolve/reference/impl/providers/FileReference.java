// Stand-in for the host IDE platform's reference from one segment of a path to a file or directory.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.file.PsiBinaryFileImpl;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import java.io.File;
import java.nio.file.Path;

public class FileReference implements PsiReference, EmptyResolveMessageProvider {
    public static final FileReference[] EMPTY = new FileReference[0];

    private final FileReferenceSet mySet;
    private final TextRange myRange;
    private final int myIndex;
    private final String myText;

    public FileReference(FileReferenceSet set, TextRange range, int index, String text) {
        mySet = set;
        myRange = range;
        myIndex = index;
        myText = text;
    }

    @Override
    public PsiElement getElement() {
        return mySet.getElement();
    }

    @Override
    public TextRange getRangeInElement() {
        return myRange;
    }

    /** The folder the segment is looked up in: the one the previous segment names, or the set's start. */
    private VirtualFile getContext() {
        return myIndex == 0 ? mySet.getStartDirectory() : mySet.getAllReferences()[myIndex - 1].resolveFile();
    }

    /** The file or folder the segment names; the last segment names a file of the set's types. */
    VirtualFile resolveFile() {
        VirtualFile context = getContext();
        if (context == null || !context.isDirectory()) return null;
        VirtualFile file = null;
        if (myText.equals(".")) file = context;
        else if (myText.equals("..")) file = context.getParent();
        else {
            for (VirtualFile child : context.getChildren()) {
                if (mySet.isCaseSensitive() ? child.getName().equals(myText) : child.getName().equalsIgnoreCase(myText)) file = child;
            }
        }
        if (file != null && !file.isDirectory() && mySet.getSuitableFileTypes() != null) {
            boolean suitable = false;
            for (FileType type : mySet.getSuitableFileTypes()) suitable |= file.getFileType() == type;
            if (!suitable) return null;
        }
        return file;
    }

    @Override
    public PsiElement resolve() {
        VirtualFile file = resolveFile();
        if (file == null) return null;
        PsiManager manager = getElement().getManager();
        if (file.isDirectory()) return manager.findDirectory(file);
        PsiFile psiFile = manager.findFile(file);
        // the manager makes PSI for files of a language only; an image gets a binary file's
        return psiFile != null ? psiFile : new PsiBinaryFileImpl(manager, file);
    }

    @Override
    public String getCanonicalText() {
        return myText;
    }

    @Override
    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        // Leaves the text as is and returns the element; the platform's version writes the new
        // name over this segment.
        return getElement();
    }

    /** Puts the path from the set's start folder to the file or folder in place of the set's whole path. */
    @Override
    public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
        VirtualFile start = mySet.getStartDirectory();
        if (start == null) throw new IncorrectOperationException("no folder to make a path from");
        String path = Path.of(start.getPath()).relativize(Path.of(((PsiFileSystemItem) element).getVirtualFile().getPath())).toString();
        FileReference[] references = mySet.getAllReferences();
        TextRange range = new TextRange(references[0].myRange.getStartOffset(), references[references.length - 1].myRange.getEndOffset());
        return ElementManipulators.getManipulator(getElement()).handleContentChange(getElement(), range, path.replace(File.separatorChar, '/'));
    }

    @Override
    public boolean isReferenceTo(PsiElement element) {
        return element != null && element.equals(resolve());
    }

    @Override
    public Object[] getVariants() {
        // Always empty here, unlike the platform, which offers the files and folders the segment
        // could name.
        return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }

    @Override
    public boolean isSoft() {
        return mySet.isSoft();
    }

    @Override
    public String getUnresolvedMessagePattern() {
        return "Cannot find file ''{0}''";
    }
}
