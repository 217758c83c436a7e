// Stand-in for the host IDE platform's file-based index: runs the indexes registered in plugin.xml
// over the files of the project's content folder when asked, and keeps each file's result until the
// file's text changes.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.search.GlobalSearchScope;
import host.HostProject;
import host.Registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileBasedIndex {
    private static final FileBasedIndex INSTANCE = new FileBasedIndex();
    private List<FileBasedIndexExtension<?, ?>> myExtensions;
    /** Per index and file: the text that was indexed and the indexer's keys and values for it. */
    private final Map<ID<?, ?>, Map<VirtualFile, Indexed>> myData = new HashMap<>();

    public interface ValueProcessor<V> {
        /** Returns false to stop. */
        boolean process(VirtualFile file, V value);
    }

    public interface InputFilter {
        boolean acceptInput(VirtualFile file);
    }

    private record Indexed(String text, Map<?, ?> data) {
    }

    public static FileBasedIndex getInstance() {
        return INSTANCE;
    }

    /**
     * Only keys of the files' current text, where the platform's result may also hold keys no
     * longer in any file.
     */
    public <K> Collection<K> getAllKeys(ID<K, ?> indexId, Project project) {
        Set<K> keys = new LinkedHashSet<>();
        for (VirtualFile file : getContentFiles(project)) {
            keys.addAll(data(indexId, file, project).keySet());
        }
        return keys;
    }

    public <K, V> List<V> getValues(ID<K, V> indexId, K dataKey, GlobalSearchScope filter) {
        List<V> values = new ArrayList<>();
        processValues(indexId, dataKey, null, (file, value) -> values.add(value), filter);
        return values;
    }

    /** Gives the processor each file's value for the key, in the scope and in inFile only unless it is null. */
    public <K, V> boolean processValues(ID<K, V> indexId, K dataKey, VirtualFile inFile, ValueProcessor<V> processor,
                                        GlobalSearchScope filter) {
        for (VirtualFile file : getContentFiles(filter.getProject())) {
            if ((inFile != null && !file.equals(inFile)) || !filter.contains(file)) continue;
            Map<K, V> data = data(indexId, file, filter.getProject());
            if (data.containsKey(dataKey) && !processor.process(file, data.get(dataKey))) return false;
        }
        return true;
    }

    /** Every file (not folder) under the project's content folder, in name order. */
    public static List<VirtualFile> getContentFiles(Project project) {
        List<VirtualFile> files = new ArrayList<>();
        VirtualFile root = project instanceof HostProject ? ((HostProject) project).getBaseDir() : null;
        if (root != null) collectFiles(root, files);
        return files;
    }

    private static void collectFiles(VirtualFile dir, List<VirtualFile> files) {
        for (VirtualFile child : dir.getChildren()) {
            if (child.isDirectory()) collectFiles(child, files);
            else files.add(child);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized <K, V> Map<K, V> data(ID<K, V> indexId, VirtualFile file, Project project) {
        FileBasedIndexExtension<K, V> extension = extension(indexId);
        if (!extension.getInputFilter().acceptInput(file)) return Map.of();
        String text = text(file, project);
        Map<VirtualFile, Indexed> perFile = myData.computeIfAbsent(indexId, id -> new HashMap<>());
        Indexed indexed = perFile.get(file);
        if (indexed == null || !indexed.text().equals(text)) {
            // copied, so that looking up a missing key in the indexer's own map cannot add it
            indexed = new Indexed(text, new HashMap<>(extension.getIndexer().map(new FileContent(file, text))));
            perFile.put(file, indexed);
        }
        return (Map<K, V>) indexed.data();
    }

    /** The text of the file's PSI when the file has one already (it may have been edited), else the file's content. */
    private static String text(VirtualFile file, Project project) {
        PsiFile psiFile = PsiManagerImpl.getInstance(project).getCachedFile(file);
        return psiFile != null ? psiFile.getText() : file.getContent().toString();
    }

    @SuppressWarnings("unchecked")
    private synchronized <K, V> FileBasedIndexExtension<K, V> extension(ID<K, V> indexId) {
        if (myExtensions == null) {
            myExtensions = new ArrayList<>();
            for (Object extension : Registry.extensions("com.intellij.fileBasedIndex")) {
                myExtensions.add((FileBasedIndexExtension<?, ?>) extension);
            }
        }
        for (FileBasedIndexExtension<?, ?> extension : myExtensions) {
            if (extension.getName() == indexId) return (FileBasedIndexExtension<K, V>) extension;
        }
        throw new IllegalArgumentException("no index is registered as " + indexId);
    }
}
