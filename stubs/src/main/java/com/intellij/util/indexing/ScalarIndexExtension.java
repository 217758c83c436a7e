// Stand-in for the host IDE platform's file-based index whose keys carry no values.
package com.intellij.util.indexing;

public abstract class ScalarIndexExtension<K> extends FileBasedIndexExtension<K, Void> {
}
