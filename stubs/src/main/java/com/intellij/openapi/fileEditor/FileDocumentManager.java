// Stand-in for the host IDE platform's documents of files: one document per text file, over its text.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

public class FileDocumentManager {
    private static final FileDocumentManager INSTANCE = new FileDocumentManager();
    private final Map<VirtualFile, Document> myDocuments = new HashMap<>();

    public static FileDocumentManager getInstance() {
        return INSTANCE;
    }

    /** The file's document, or null for a folder or a file that is not there. */
    public synchronized Document getDocument(VirtualFile file) {
        // Binary files also get a document here; IntelliJ gives null for them.
        if (file.isDirectory() || !file.isValid()) return null;
        return myDocuments.computeIfAbsent(file, f -> new DocumentImpl(f.getContent()));
    }

    /** The file of a document made here, or null. */
    public synchronized VirtualFile getFile(Document document) {
        for (Map.Entry<VirtualFile, Document> entry : myDocuments.entrySet()) {
            if (entry.getValue() == document) return entry.getKey();
        }
        return null;
    }
}
