// Stand-in for the host IDE platform's file-based index definition, registered in plugin.xml as
// com.intellij.fileBasedIndex.
package com.intellij.util.indexing;

import com.intellij.util.io.KeyDescriptor;

public abstract class FileBasedIndexExtension<K, V> {
    public abstract ID<K, V> getName();

    public abstract DataIndexer<K, V, FileContent> getIndexer();

    public abstract KeyDescriptor<K> getKeyDescriptor();

    /** Which files the index covers. */
    public abstract FileBasedIndex.InputFilter getInputFilter();

    public abstract boolean dependsOnFileContent();

    public abstract int getVersion();
}
