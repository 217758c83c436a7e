// Stand-in for the host IDE platform's link between documents and their PSI: a file's document
// is a copy of its text, which a commit parses into the file's tree.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;

import java.util.Map;
import java.util.WeakHashMap;

public class PsiDocumentManager {
    private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();
    private final Map<Document, PsiFile> myFiles = new WeakHashMap<>();

    public static PsiDocumentManager getInstance(Project project) {
        return INSTANCE;
    }

    /** Puts the document's text into its file's PSI when they differ. */
    public void commitDocument(Document document) {
        PsiFile file = myFiles.get(document);
        if (file != null && !file.getText().contentEquals(document.getCharsSequence())) setText(file, document.getCharsSequence());
    }

    /** Brings the PSI of every changed document up to date; the stand-in's editors commit each edit at once. */
    public void commitAllDocuments() {
    }

    /** A document over the file's text as it is now. */
    public Document getDocument(PsiFile file) {
        Document document = new DocumentImpl(file.getText());
        myFiles.put(document, file);
        return document;
    }

    /** The file of a document this manager made, or null. */
    public PsiFile getPsiFile(Document document) {
        return myFiles.get(document);
    }

    /** Parses the text and puts its tree in place of the file's. */
    public static void setText(PsiFile file, CharSequence text) {
        ASTNode parsed = PsiFileFactory.getInstance(file.getProject()).createFileFromText(file.getName(), file.getFileType(), text).getNode();
        CompositeElement root = (CompositeElement) file.getNode();
        if (root.getFirstChildNode() != null) root.removeRange(root.getFirstChildNode(), null);
        if (parsed.getFirstChildNode() != null) root.addInternal((TreeElement) parsed.getFirstChildNode(), parsed.getLastChildNode(), null, Boolean.FALSE);
    }
}
